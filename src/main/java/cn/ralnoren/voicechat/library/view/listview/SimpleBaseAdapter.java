/*
 * Base list adapter that inflates a subclass's layout, creates its holder, and fills the holder's
 * annotated fields with ViewInjecter once per inflated row. The holder is stored as the row's tag
 * and reused when the list recycles the row, so bindView runs on every getView while injection
 * runs only for new rows. Row clicks go to an optional listener with the position and the item.
 */
package cn.ralnoren.voicechat.library.view.listview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：子类给出布局与ViewHolder，ViewHolder的字段由@FindViewById注入
 *
 * @param <T>  数据类型
 * @param <VH> ViewHolder类型
 */
public abstract class SimpleBaseAdapter<T, VH> extends BaseAdapter {

    protected Context context;
    /**
     * Never null, because setData swaps in an empty list for null.
     */
    private List<T> data = new ArrayList<>();
    private OnAdapterItemClickListener<T> onAdapterItemClickListener;

    public SimpleBaseAdapter(Context context) {
        this.context = context;
    }

    protected abstract int getLayoutId();

    protected abstract void bindView(VH holder, T data, int position);

    @NonNull
    protected abstract VH onNewViewHolder();

    public void setData(List<T> data) {
        // The given list is kept, not copied, so later changes by the caller show up after the
        // next notify.
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        // Appends to whichever list setData last stored, which must therefore support addAll.
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public void setOnAdapterItemClickListener(OnAdapterItemClickListener<T> onAdapterItemClickListener) {
        this.onAdapterItemClickListener = onAdapterItemClickListener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions rather than items when data
        // changes.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(final int position, View convertView, ViewGroup parent) {
        VH holder;
        // convertView is null only for a new row; a recycled row already carries its holder in the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
            holder = onNewViewHolder();
            ViewInjecter.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            // The cast is unchecked; it holds because every row this adapter inflates gets a VH
            // tag.
            holder = (VH) convertView.getTag();
        }
        final T item = getItem(position);
        bindView(holder, item, position);
        // A new listener is set on each bind so the captured position and item match the current
        // data, not the row's earlier content; the listener field is read at click time, so it can
        // be set after rows exist.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAdapterItemClickListener != null) {
                    onAdapterItemClickListener.onAdapterItemClick(position, item);
                }
            }
        });
        return convertView;
    }

    public interface OnAdapterItemClickListener<T> {
        void onAdapterItemClick(int position, T data);
    }
}
