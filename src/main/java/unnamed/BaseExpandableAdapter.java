package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter whose rows are ViewHolders of type H: a row's holder is made once
 * (createViewHolder), kept in its view's tag and bound again for each position (bindView, with
 * the group count as its third argument).
 */
public abstract class BaseExpandableAdapter<H extends BaseExpandableAdapter.ViewHolder> extends BaseAdapter {

    public abstract int getGroupCount();

    public abstract H createViewHolder(ViewGroup parent, int position);

    public abstract void bindView(H holder, int position, int parentPosition);

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder = convertView == null ? createViewHolder(parent, position) : (H) convertView.getTag();
        holder.itemView.setTag(holder);
        bindView(holder, position, getGroupCount());
        return holder.itemView;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
