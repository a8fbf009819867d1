/*
 * Adapts a list of news items to list rows, each showing the item's image, title and date. getView
 * inflates a fresh row on every call and ignores convertView, so no row view is reused. Item ids
 * are simply the positions.
 */
package com.calteto.radiovencedorespelafe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import model.NewsItem;

public class NewsListAdapter extends BaseAdapter {

    private Context context;
    private List<NewsItem> items;
    /**
     * Holds only the item most recently bound by getView; no other method reads it.
     */
    private NewsItem item;

    NewsListAdapter(Context context, List<NewsItem> items) {

        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        item = items.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent means the row root's XML layout parameters are not applied.
        convertView = inflater.inflate(R.layout.listview_adapter, null);
        ImageView icone = convertView.findViewById(R.id.ivNoticia);
        TextView title = convertView.findViewById(R.id.tvTituloNoticia);
        TextView date = convertView.findViewById(R.id.tvDataNoticia);
        icone.setImageBitmap(item.getImage());
        title.setText(item.getTitle());
        date.setText(item.getDate());
        return convertView;
    }
}
