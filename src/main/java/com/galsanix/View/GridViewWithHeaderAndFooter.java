package com.galsanix.View;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView with header and footer views that scroll with the items. Each header or footer
 * takes a full row of its own: the adapter given to setAdapter is wrapped so that the row's first
 * cell holds the view, stretched over the whole width, and the other cells of the row are empty.
 * When there are footers, the last row of items is completed with empty cells so the footers
 * start on a new row.
 * <p>
 * Positions seen by an OnItemClickListener are the wrapped positions, so they count the cells of
 * the header rows first, as ListView counts its headers; getItemAtPosition(position) returns the
 * adapter's item for that position and the clicked view is the item's own view. Headers and
 * footers added as not selectable, and the empty cells, are never clicked.
 */
public class GridViewWithHeaderAndFooter extends GridView {
	private ArrayList<FixedView> mHeaders = new ArrayList<FixedView>();
	private ArrayList<FixedView> mFooters = new ArrayList<FixedView>();
	private FixedViewAdapter mAdapter;
	/**
	 * The column count the wrapped positions are laid out for; known after the first measure.
	 */
	private int mColumns = 1;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Adds a full-width row above the items. data is what getItemAtPosition returns for it, and a
	 * header that is not selectable never reaches the OnItemClickListener.
	 */
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		mHeaders.add(new FixedView(v, data, isSelectable));
		fixedViewsChanged();
	}

	/**
	 * Adds a full-width row below the items, like addHeaderView.
	 */
	public void addFooterView(View v, Object data, boolean isSelectable) {
		mFooters.add(new FixedView(v, data, isSelectable));
		fixedViewsChanged();
	}

	/**
	 * Without an adapter yet, an empty one is set, so the headers and footers show on their own.
	 */
	private void fixedViewsChanged() {
		if (mAdapter == null) {
			setAdapter(null);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = new FixedViewAdapter(adapter);
		super.setAdapter(mAdapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// GridView settles its column count while measuring; the rows of the wrapped adapter
		// follow it, so a new count re-lays the positions out and measures again.
		int columns = Math.max(1, getNumColumns());
		if (columns != mColumns) {
			mColumns = columns;
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}

	private class FixedView {
		final FullWidthLayout container;
		final Object data;
		final boolean isSelectable;

		FixedView(View view, Object data, boolean isSelectable) {
			container = new FullWidthLayout(getContext());
			container.addView(view);
			this.data = data;
			this.isSelectable = isSelectable;
		}
	}

	/**
	 * Holds a header or footer. It is measured to the grid's inner width instead of one column's,
	 * and GridView lays a cell out at its measured width, so it spans the row.
	 */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			GridViewWithHeaderAndFooter grid = GridViewWithHeaderAndFooter.this;
			int width = grid.getMeasuredWidth() - grid.getPaddingLeft()
					- grid.getPaddingRight();
			if (width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * An empty cell as tall as the cell before it in its row. GridView starts the next row below
	 * the last cell of a row, so the empty cells keep the row at its real height.
	 */
	private static class EmptyCell extends View {
		EmptyCell(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int height = 0;
			if (getParent() instanceof ViewGroup) {
				// GridView adds a cell before measuring it, in position order within the row.
				ViewGroup parent = (ViewGroup) getParent();
				int index = parent.indexOfChild(this);
				if (index > 0) {
					height = parent.getChildAt(index - 1).getMeasuredHeight();
				}
			}
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}
	}

	/**
	 * Positions: the header rows (mColumns cells each), the items (padded to whole rows when there
	 * are footers), then the footer rows. The header, footer and empty cells use
	 * ITEM_VIEW_TYPE_HEADER_OR_FOOTER, so the grid never recycles them into item cells.
	 */
	private class FixedViewAdapter extends BaseAdapter {
		private final ListAdapter mInner;

		FixedViewAdapter(ListAdapter inner) {
			mInner = inner;
		}

		private int headerCells() {
			return mHeaders.size() * mColumns;
		}

		private int itemCount() {
			return mInner == null ? 0 : mInner.getCount();
		}

		private int itemCells() {
			int count = itemCount();
			if (mFooters.isEmpty()) {
				return count;
			}
			return (count + mColumns - 1) / mColumns * mColumns;
		}

		/**
		 * The header or footer whose row begins at position, or null for any other cell.
		 */
		private FixedView fixedViewAt(int position) {
			if (position % mColumns != 0) {
				return null;
			}
			int headerCells = headerCells();
			if (position < headerCells) {
				return mHeaders.get(position / mColumns);
			}
			int footerStart = headerCells + itemCells();
			if (position >= footerStart) {
				return mFooters.get((position - footerStart) / mColumns);
			}
			return null;
		}

		/**
		 * The item index in the wrapped adapter, or -1 when position is not an item.
		 */
		private int itemIndex(int position) {
			int index = position - headerCells();
			return index >= 0 && index < itemCount() ? index : -1;
		}

		@Override
		public int getCount() {
			return headerCells() + itemCells() + mFooters.size() * mColumns;
		}

		@Override
		public Object getItem(int position) {
			int index = itemIndex(position);
			if (index >= 0) {
				return mInner.getItem(index);
			}
			FixedView fixed = fixedViewAt(position);
			return fixed == null ? null : fixed.data;
		}

		@Override
		public long getItemId(int position) {
			int index = itemIndex(position);
			return index >= 0 ? mInner.getItemId(index) : -1;
		}

		@Override
		public boolean hasStableIds() {
			return mInner != null && mInner.hasStableIds();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int index = itemIndex(position);
			if (index >= 0) {
				return mInner.getView(index, convertView, parent);
			}
			FixedView fixed = fixedViewAt(position);
			if (fixed != null) {
				return fixed.container;
			}
			return new EmptyCell(parent.getContext());
		}

		@Override
		public int getItemViewType(int position) {
			int index = itemIndex(position);
			if (index >= 0) {
				return mInner.getItemViewType(index);
			}
			return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
		}

		@Override
		public int getViewTypeCount() {
			return mInner == null ? 1 : mInner.getViewTypeCount();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mHeaders.isEmpty() && mFooters.isEmpty()
					&& (mInner == null || mInner.areAllItemsEnabled());
		}

		@Override
		public boolean isEnabled(int position) {
			int index = itemIndex(position);
			if (index >= 0) {
				return mInner.isEnabled(index);
			}
			FixedView fixed = fixedViewAt(position);
			return fixed != null && fixed.isSelectable;
		}

		/**
		 * The grid also observes the wrapped adapter, so its changes reach the grid directly.
		 */
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			super.registerDataSetObserver(observer);
			if (mInner != null) {
				mInner.registerDataSetObserver(observer);
			}
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			super.unregisterDataSetObserver(observer);
			if (mInner != null) {
				mInner.unregisterDataSetObserver(observer);
			}
		}
	}
}
