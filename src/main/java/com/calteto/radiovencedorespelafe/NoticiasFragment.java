/*
 * Lists news items and opens the one tapped. onCreateView wires the list click and starts
 * NoticiasLoadTask, which shows a progress dialog, fetches the items from ServerUrlProvider on a
 * worker thread, then sets the list adapter and dismisses the dialog. The click handler reads the
 * noticias field that the task fills, so each row position indexes the same list the adapter
 * shows.
 */
package com.calteto.radiovencedorespelafe;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.List;

import model.NewsItem;
import model.RadioStation;

public class NoticiasFragment extends Fragment {
	private AlertDialog.Builder progressDialogBuilder;
	private AlertDialog progressDialog;
	private List<NewsItem> noticias;
	private ListView listView;

	private Bundle arguments;
	private View rootView;

	@Override
	public View onCreateView(final LayoutInflater inflater,
							 final ViewGroup container, final Bundle savedInstanceState) {
		arguments = getArguments();
		final RadioStation radio = (RadioStation) arguments
				.getSerializable("Radio");
		rootView = inflater.inflate(R.layout.noticias_fragment, container, false);
		listView = rootView.findViewById(R.id.lvNoticia);

		listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(final AdapterView<?> parent,
											final View view, final int position, final long id) {
						// Rows exist only after onPostExecute has set the adapter, so noticias is
						// already filled when a click arrives.
						final NewsItem newsItem = NoticiasFragment.this.noticias
								.get(position);
						Intent intent=new Intent(getContext(), Noticias.class);

						// Noticias reads the item back under this same "Noticia" key.
						intent.putExtra("Noticia",newsItem);
						startActivity(intent);
					}
				});

		new NoticiasLoadTask().execute();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// The dialog goes with the view while its window still exists; a later onPostExecute skips
		// the list of a detached fragment.
		progressDialog.dismiss();
		super.onDestroyView();
	}

	private class NoticiasLoadTask extends AsyncTask<Void, Void, Void> {
		protected Void loadNoticias(final Void... params) {
			// Runs on a worker thread; the main thread reads the field only from onPostExecute
			// onward.
			NoticiasFragment.this.noticias = new ServerUrlProvider(getContext()).getNewsItems();
			return null;
		}

		@Override
		protected Void doInBackground(final Void... params) {
			return loadNoticias(params);
		}

		@Override
		protected void onPostExecute(final Void result) {
			if (getContext() != null) NoticiasFragment.this.listView.setAdapter(new NewsListAdapter(getContext(), NoticiasFragment.this.noticias));
			NoticiasFragment.this.progressDialog.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before doInBackground, so the dialog is already showing when
			// loading starts.
			NoticiasFragment.this.progressDialogBuilder = new AlertDialog.Builder(getActivity());
			final View progressView = getActivity().getLayoutInflater().inflate(R.layout.layout_dialog_progress, null);
			NoticiasFragment.this.progressDialogBuilder.setView(progressView);
			NoticiasFragment.this.progressDialog = NoticiasFragment.this.progressDialogBuilder.create();
			NoticiasFragment.this.progressDialog.show();
			super.onPreExecute();
		}
	}
}
