package unnamed;

import java.util.List;

/**
 * 列表数据适配器的抽象实现类
 *
 * @param <Value>   数据类型，表示列表项的实际数据模型
 * @param <Holder>  对应的 ViewHolder 类型，用于持有列表项的UI控件引用
 */
public abstract class AbstractItemAdapter<Value, Holder extends BaseExpandableAdapter.ViewHolder> extends BaseExpandableAdapter<Holder> {

    // 列表数据源
    public List<Value> items;

    @Override
    public int getCount() {
        // 如果数据为空，则返回0；否则返回数据集合的大小
        return items == null ? 0 : items.size();
    }

    @Override
    public int getGroupCount() {
        // 分组数量等同于数据集合的大小
        return items == null ? 0 : items.size();
    }

    /**
     * An index at or past the end returns null, so bindItemView may get null. Negative indexes are
     * not checked.
     */
    @Override
    public final Value getItem(int groupPosition) {
        // 根据索引获取对应的数据项，若索引超出范围则返回null
        if (items == null || items.size() <= groupPosition) {
            return null;
        }
        return items.get(groupPosition);
    }

    /**
     * Every item reports id 0, so ids never distinguish items.
     */
    @Override
    public final long getItemId(int groupPosition) {
        // 固定返回0
        return 0;
    }

    @Override
    public final void bindView(Holder holder, int groupPosition, int parentPosition) {
        // 调用抽象方法进行具体视图的数据绑定操作
        bindItemView(holder, getItem(groupPosition), groupPosition, parentPosition);
    }

    /**
     * 设置数据源
     * @param viewData 新的数据集合
     */
    public final void setItems(List<Value> viewData) {
        // 更新数据源
        items = viewData;
        // 校验空值并抛出异常提醒调用方
        if (items == null) {
            // items is already assigned when this throws, so the adapter then reports zero items
            // and sends no refresh.
            throw new IllegalArgumentException("AbstractBaseAdapter don't support null data.");
        }
        // 通知列表刷新显示最新数据
        notifyDataChanged();
    }

    /**
     * 抽象方法：具体视图的数据绑定逻辑
     * @param holder 视图持有者实例
     * @param values 当前位置的数据项
     * @param position 数据项的位置
     * @param total 由 bindView 传入的第三个参数
     */
    public abstract void bindItemView(Holder holder, Value values, int position, int total);
}
