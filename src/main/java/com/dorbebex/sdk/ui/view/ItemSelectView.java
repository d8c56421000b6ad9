/*
 * Shows the chosen string with a down arrow and, on a tap, opens a PopupWindow under an anchor
 * view whose ListView lists the strings given to setSelectItem. Tapping a row's text selects it:
 * the text shows in this view, the listener gets SELECT and the popup closes. With deleting on, a
 * row's icon removes that string from the same list, then either refreshes the rows or, if it was
 * the last, clears the text and closes, and the listener gets DELETE. The anonymous adapter reads
 * data directly, so the rows follow the caller's list object.
 */
package com.dorbebex.sdk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorbebex.sdk.R;
import com.dorbebex.sdk.utils.HsUtils;

import java.util.List;

public class ItemSelectView extends LinearLayout
{
    private List<String> data;
    private TextView textView;
    private ListView listView;
    private PopupWindow popupWindow;
    private View dropView;
    private Context context;
    /**
     * 8 dp in pixels, used for the text's side padding, the row padding and the icons' right
     * padding.
     */
    private int padding;
    private OnItemClickListener itemClickListener;
    private boolean canItemDelete = true;
    /**
     * A fixed popup width when positive; otherwise the anchor's width is read at each tap.
     */
    private int popWindowWidth;
    private Drawable backgroundDrawable;
    private ImageView arrowView;

    private BaseAdapter adapter = new BaseAdapter()
    {
        @Override
        public int getCount()
        {
            // A null list shows as empty rather than throwing.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position)
        {
            return data.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // A recycled row would keep the text and the position it was built for, so each row
            // is built anew for its position.
            convertView = null;
            // getItemView is a hook: a subclass returning a non-null view replaces the row, and
            // the select and delete handlers below are then not attached.
            View itemView = getItemView();
            if (itemView != null)
            {
                return itemView;
            }
            if (convertView == null)
            {
                LinearLayout linearLayout = new LinearLayout(context);
                convertView = linearLayout;
                linearLayout.setOrientation(HORIZONTAL);
                final TextView itemTextView = new TextView(context);
                linearLayout.addView(itemTextView);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                // Weight 1 lets the text take the free width and pushes the delete icon to the
                // row's end.
                params.weight = 1;
                itemTextView.setLayoutParams(params);
                itemTextView.setText((String) getItem(position));
                itemTextView.setPadding(padding, padding, padding, padding);
                itemTextView.setTextColor(Color.GRAY);
                itemTextView.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (itemClickListener != null)
                        {
                            // The listener runs before the text is set, so getSelectText still
                            // gives the previous choice inside it.
                            itemClickListener.onItemClick(itemTextView, data.get(position), position, OnItemClickListener.SELECT);
                        }
                        textView.setText(data.get(position));
                        popupWindow.dismiss();
                    }
                });
                // Read when the row is built, so a change from setCanItemDelete shows on the next
                // rebuild of the rows.
                if (canItemDelete)
                {
                    ImageView deleteView = new ImageView(context);
                    linearLayout.addView(deleteView);
                    LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    deleteParams.gravity = Gravity.CENTER_VERTICAL;
                    deleteParams.weight = 0;
                    deleteView.setLayoutParams(deleteParams);
                    deleteView.setPadding(0, 0, padding, 0);
                    deleteView.setImageResource(HsUtils.getIdParser(context).id(R.drawable.honor_sdk_icon_delete));
                    deleteView.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Kept before removal so the listener gets the deleted string;
                            // position is its index before removal, e.g. deleting the second of
                            // three passes 1 while the list now holds two.
                            String deleted = data.get(position);
                            // Removes from the list passed to setSelectItem itself, so that list
                            // must be modifiable and the caller sees the change.
                            data.remove(position);
                            // When the last item is gone the shown text is cleared and the popup
                            // closes; otherwise the rows are rebuilt and the shown text is kept,
                            // even if it was the deleted string.
                            if (data.size() == 0)
                            {
                                textView.setText("");
                                popupWindow.dismiss();
                            }
                            else
                            {
                                notifyDataSetChanged();
                            }
                            if (itemClickListener != null)
                            {
                                itemClickListener.onItemClick(itemTextView, deleted, position, OnItemClickListener.DELETE);
                            }
                        }
                    });
                }
            }

            return convertView;
        }
    };

    public ItemSelectView(final Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        setOrientation(HORIZONTAL);
        // The text and arrow are built from this view's XML attributes too, so e.g. a text size
        // given to this view reaches the text; the background they pick up from those attributes
        // is removed so it is drawn only on this view.
        textView = new TextView(context, attrs);
        arrowView = new ImageView(context, attrs);
        arrowView.setBackgroundDrawable(null);
        textView.setBackgroundDrawable(null);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.weight = 1;
        textView.setLayoutParams(params);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        padding = HsUtils.dp2px(context, 8f);
        textView.setPadding(padding, 0, padding, 0);
        LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.gravity = Gravity.CENTER_VERTICAL;
        arrowParams.weight = 0;
        arrowView.setLayoutParams(arrowParams);
        addView(textView);
        addView(arrowView);
        arrowView.setPadding(0, 0, padding, 0);
        arrowView.setImageResource(HsUtils.getIdParser(context).id(R.drawable.honor_sdk_icon_arrow_down));
        listView = new ListView(context);
        popupWindow = new PopupWindow(listView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        setFocusableInTouchMode(true);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        if (getBackground() != null)
        {
            // A new drawable from the background's constant state, so the list gets its own
            // instance instead of sharing one Drawable with this view; without a background the
            // list has none.
            backgroundDrawable = getBackground().getConstantState().newDrawable();
        }
        listView.setBackgroundDrawable(backgroundDrawable);
        // This view anchors the popup until setDropDownView names another.
        dropView = this;
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Unless setPopupWindowWidth gave a width, it is taken from the anchor at each
                // tap, so the popup matches the anchor's current width.
                popupWindow.setWidth(popWindowWidth > 0 ? popWindowWidth : dropView.getWidth());
                popupWindow.showAsDropDown(dropView);
            }
        });
    }

    public ItemSelectView(Context context)
    {
        this(context, null);
    }

    public void notifyDataSetChanged()
    {
        adapter.notifyDataSetChanged();
    }

    /**
     * The anchor is read at each tap, so a change takes effect at the next opening; it also gives
     * the default popup width.
     */
    public void setDropDownView(View dropView)
    {
        this.dropView = dropView;
    }

    public void setPopupWindowWidth(int width)
    {
        popWindowWidth = width;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Returns whatever the text shows: the first item after setSelectItem, the last picked item,
     * or empty after the last delete.
     */
    public String getSelectText()
    {
        return textView.getText().toString();
    }

    public void setSelectItem(List<String> data)
    {
        this.data = data;
        // A null or empty list leaves the shown text as it was.
        if (data != null && data.size() != 0)
        {
            textView.setText(data.get(0));
        }
        // The adapter is attached once; later calls only swap the data and refresh.
        if (listView.getAdapter() == null)
        {
            listView.setAdapter(adapter);
        }
        notifyDataSetChanged();
    }

    private void setAdapter(BaseAdapter adapter)
    {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    public void setCanItemDelete(boolean state)
    {
        canItemDelete = state;
    }

    /**
     * Returns null here, so the built-in rows are used; see getView.
     */
    public View getItemView()
    {
        return null;
    }

    /**
     * pos is the row index at the time of the event, and view is that row's text view for both
     * states.
     */
    public interface OnItemClickListener
    {
        /*
         * 状态：删除
         */
        int DELETE = 2;
        /*
         * 状态：选择
         */
        int SELECT = 1;

        /*
         * item点击
         */
        void onItemClick(View view, String str, int pos, int state);
    }
}
