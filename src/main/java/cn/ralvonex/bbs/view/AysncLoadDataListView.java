/*
 * A ListView that pages data in through a LoadCallback and uses a footer row both to show load
 * status and as a tap target. setCallback must come first: it installs the scroll listener and the
 * footer, whose data item is the shared loadStatus object. initAdapter then builds the adapter
 * over the shared items list. The scroll listener and the exposed item click listener move
 * loadStatus between codes and start a LoadTask, which calls loadData off the UI thread. Footer
 * and adapter updates requested from other threads are posted through a Handler.
 */
package cn.ralvonex.bbs.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ralvonex.bbs.R;
import cn.ralvonex.model.TypedValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AysncLoadDataListView extends ListView {
	protected static final String LOG_TAG = AysncLoadDataListView.class.getSimpleName();

	/**
	 * initAdapter passes this same instance to the adapter, so its contents are changed in place
	 * and the field is never reassigned.
	 */
	List items = Collections.synchronizedList(new ArrayList());
	BaseAdapter adapter = null;
	LoadCallback callback;
	/**
	 * Holds the footer's state code and is also the footer row's data item, so listeners recognise
	 * the footer by identity through getItemAtPosition.
	 */
	TypedValue loadStatus = new TypedValue();
	View footerView;

	/**
	 * Bound to the looper of the thread that constructs the view; runnables posted from worker
	 * threads run there.
	 */
	private Handler handler = new Handler();
	private LoadTask loadTask = null;

	private Runnable notifyRunnable = new NotifyDataRunnable(this);
	/**
	 * One instance is reused, so if two posts are queued before it runs, both apply whichever
	 * state was set last.
	 */
	private FooterStateRunnable footerRunnable = new FooterStateRunnable(this);
	public AdapterView.OnItemClickListener onItemClickListener = new ItemClickListener(this);
	private AbsListView.OnScrollListener scrollListener = new ScrollListener(this);

	public AysncLoadDataListView(Context context) {
		super(context);
	}

	public AysncLoadDataListView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public AysncLoadDataListView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
	}

	/**
	 * Codes -1 and 3 hide the footer. Any other code shows it, and re-adds it if the list has no
	 * footers. Codes 1, 2 and 4 also set the progress bar and label; other codes such as 0 leave
	 * them unchanged. Touches views, so it must run on the UI thread.
	 */
	void updateFooter(int state) {
		if ((state == -1) || (state == 3)) {
			footerView.setVisibility(View.GONE);
			return;
		}

		if (getFooterViewsCount() == 0) {
			addFooterView(footerView, this.loadStatus, true);
		}
		footerView.setVisibility(View.VISIBLE);

		ProgressBar progressBar = (ProgressBar) this.footerView.findViewById(R.id.progressbar);
		TextView infoText = (TextView) this.footerView.findViewById(R.id.info);
		if (state == 2) {
			progressBar.setVisibility(View.GONE);
			infoText.setText(R.string.pull_to_refresh_empty_label);
			infoText.setTextColor(Color.RED);
		} else if (state == 1) {
			progressBar.setVisibility(View.VISIBLE);
			infoText.setText(R.string.pull_to_refresh_refreshing_label);
			infoText.setTextColor(Color.BLACK);
		} else if (state == 4) {
			progressBar.setVisibility(View.GONE);
			infoText.setText(R.string.prompt_login);
			infoText.setTextColor(Color.BLACK);
		}
	}

	/**
	 * Does nothing until initAdapter has run. Callable from a worker thread, because off the main
	 * thread it posts notifyRunnable instead of notifying directly.
	 */
	public final void notifyAdapter() {
		if (this.adapter != null) {
			if (Looper.getMainLooper() == Looper.myLooper()) {
				this.adapter.notifyDataSetChanged();
			} else {
				this.handler.post(this.notifyRunnable);
			}
		}
	}

	/**
	 * Does nothing before setCallback creates the footer. loadStatus changes at once on the
	 * calling thread, so readers see the new code even while the view update is still queued.
	 */
	public final void setFooterState(int state) {
		if (this.footerView == null) {
			return;
		}

		this.loadStatus.setType(state);
		if (Looper.getMainLooper() == Looper.myLooper()) {
			updateFooter(state);
		} else {
			this.footerRunnable.setState(state);
			this.handler.post(this.footerRunnable);
		}
	}

	/**
	 * Must precede initAdapter and every footer call. Starts at code -1 with the footer attached
	 * but hidden. Attaching it here, before initAdapter calls setAdapter, matters because on older
	 * Android releases ListView rejects footers added after an adapter is set.
	 */
	public final void setCallback(LoadCallback callback) {
		this.callback = callback;
		setOnScrollListener(this.scrollListener);
		this.loadStatus.setType(-1);
		this.footerView = View.inflate(getContext(), R.layout.listview_footer, null);
		addFooterView(this.footerView, this.loadStatus, true);
		this.footerView.setVisibility(View.GONE);
	}

	/**
	 * Requires initAdapter first. Unlike notifyAdapter it notifies the adapter directly, with no
	 * thread check.
	 */
	public final void appendItems(List list) {
		this.items.addAll(list);
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * Can be called only once; a second call throws. If loading has already reached code 3, the
	 * footer is hidden and detached as well.
	 */
	public final void initAdapter() {
		if (this.adapter == null) {
			this.adapter = this.callback.createAdapter(this.items);
			setAdapter(this.adapter);
			if (this.loadStatus.getType() == 3) {
				this.footerView.setVisibility(View.GONE);
				if (getFooterViewsCount() > 0) {
					removeFooterView(this.footerView);
				}
			}
		} else {
			throw new IllegalAccessError("baseAdapter must be null");
		}
	}

	/**
	 * A null list just clears the items. The view jumps to the first row only when something
	 * remains.
	 */
	public final void setItems(List list) {
		if (this.adapter == null)
			throw new IllegalAccessError("initAdapter must be invoked first.");
		this.items.clear();
		if (list != null) {
			this.items.addAll(list);
		}
		this.adapter.notifyDataSetChanged();
		if (this.items.size() > 0) {
			setSelection(0);
		}
	}

	public final TypedValue getLoadStatus() {
		return this.loadStatus;
	}

	/**
	 * Hides the footer but leaves the loadStatus code unchanged, unlike setFooterState(-1).
	 */
	public final void hideFooter() {
		if (this.footerView == null) {
			return;
		}
		if (Looper.getMainLooper() == Looper.myLooper()) {
			this.footerView.setVisibility(View.GONE);
		} else {
			// 如果在子线程中调用该方法，通过handler.post()方式来执行。
			this.footerRunnable.setState(-1);
			this.handler.post(this.footerRunnable);
		}
	}

	/**
	 * An AsyncTask runs only once, so each call builds a new one, and AsyncTask requires execute
	 * on the UI thread. Callers set code 1 first, so later scroll and tap checks do not start
	 * another load.
	 */
	public final void startLoadTask() {
		new LoadTask(this).execute(new Void[0]);
	}
}
