package pixel.comicsat.View;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when a downward scroll brings the list near its last row. No further
 * page is asked for until the list's adapter reports new data. A list that got shorter was
 * reloaded from page 1, so counting starts there again.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    // How many rows before the end the next page is asked for.
    private int visibleThreshold = 2;
    private int currentPage = 1;
    private int previousTotal = 0;
    private boolean loading = false;
    private RecyclerView.Adapter observed;
    LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null && adapter != observed) {
            observed = adapter;
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    loading = false;
                }
            });
        }
        int totalItemCount = layoutManager.getItemCount();
        if (totalItemCount < previousTotal) currentPage = 1;
        previousTotal = totalItemCount;
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        if (!loading && dy > 0 && totalItemCount > 0 && lastVisible + visibleThreshold >= totalItemCount - 1) {
            loading = true;
            currentPage++;
            onLoadMore(currentPage);
        }
    }

    public abstract void onLoadMore(int page);
}
