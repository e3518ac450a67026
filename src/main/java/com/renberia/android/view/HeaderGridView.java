/*
 * A GridView that shows one header as its first row by wrapping the caller's adapter. setAdapter
 * remembers the caller's adapter. Once a header container exists, it hands the grid a
 * HeaderAdapter that maps each grid position to an inner position minus headerCells().
 * addHeaderView re-runs setAdapter, so the header can be added before or after the adapter.
 * Calling it again replaces the container, so only the latest header appears.
 */
package com.renberia.android.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 带头部的 GridView：头部占满第一行（numColumns 个位置），第一个位置放头部，其余位置是
 * 与头部同高、不可点击的占位，数据项的位置因此后移 numColumns 个。
 */
public class HeaderGridView extends GridView {

	private FrameLayout headerContainer;
	private ListAdapter adapter;

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View v) {
		// The container measures at the grid's full inner width instead of one column's width, so
		// the header content is laid out across the whole row.
		headerContainer = new FrameLayout(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
						- HeaderGridView.this.getPaddingRight();
				super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		};
		headerContainer.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		if (adapter != null) {
			setAdapter(adapter);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		super.setAdapter(headerContainer == null || adapter == null ? adapter : new HeaderAdapter(adapter));
	}

	/**
	 * Returns at least one cell, even when getNumColumns() reports 0 or less. With 3 columns and
	 * 10 items, getCount is 13 and position 5 maps to inner item 2.
	 */
	private int headerCells() {
		return Math.max(1, getNumColumns());
	}

	private class HeaderAdapter implements ListAdapter {

		private ListAdapter inner;

		HeaderAdapter(ListAdapter inner) {
			this.inner = inner;
		}

		@Override
		public int getCount() {
			return headerCells() + inner.getCount();
		}

		@Override
		public Object getItem(int position) {
			int cells = headerCells();
			return position < cells ? null : inner.getItem(position - cells);
		}

		@Override
		public long getItemId(int position) {
			int cells = headerCells();
			return position < cells ? -1 : inner.getItemId(position - cells);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int cells = headerCells();
			if (position == 0) {
				return headerContainer;
			}
			if (position < cells) {
				// Fillers take the header's measured height so the cells beside the header match
				// its height. They are invisible and created fresh on every call instead of
				// reusing convertView.
				View filler = new View(parent.getContext()) {
					@Override
					protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
						setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), headerContainer.getMeasuredHeight());
					}
				};
				filler.setVisibility(View.INVISIBLE);
				return filler;
			}
			return inner.getView(position - cells, convertView, parent);
		}

		@Override
		public int getItemViewType(int position) {
			int cells = headerCells();
			// Header and filler cells report ITEM_VIEW_TYPE_HEADER_OR_FOOTER. This negative type
			// is not kept by the list recycler, so these cells never come back as convertView for
			// inner items.
			return position < cells ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER : inner.getItemViewType(position - cells);
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount();
		}

		@Override
		public boolean hasStableIds() {
			return inner.hasStableIds();
		}

		@Override
		public boolean isEmpty() {
			// Never reports empty, even over an empty inner adapter, because the header row is
			// always there.
			return false;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int cells = headerCells();
			// Header cell 0 stays clickable while fillers do not. With 3 columns, positions 1 and
			// 2 are disabled and position 3 defers to inner item 0.
			return position == 0 || position >= cells && inner.isEnabled(position - cells);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers attach straight to the inner adapter, so its change notifications refresh
			// the grid.
			inner.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			inner.unregisterDataSetObserver(observer);
		}
	}
}
