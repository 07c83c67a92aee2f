// Stand-in for BaseRecyclerViewAdapterHelper 2.9 (not served here): written from this app's calls.
package com.chad.library.adapter.base;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.util.ProviderDelegate;

import java.util.List;

/**
 * An adapter whose rows are bound by providers, one per view type. A subclass registers its
 * providers in {@link #registerItemProvider()} through {@link #mProviderDelegate} and maps each
 * item to a view type in {@link #getViewType}. {@link #finishInitialize()} runs the registration;
 * if nobody called it, it runs when the first row is needed.
 */
public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {

    protected ProviderDelegate mProviderDelegate;
    private SparseArray<BaseItemProvider> mItemProviders;

    public MultipleItemRvAdapter(@Nullable List<T> data) {
        super(data);
    }

    /** Registers the providers (again, replacing earlier ones). */
    public void finishInitialize() {
        mProviderDelegate = new ProviderDelegate();
        registerItemProvider();
        mItemProviders = mProviderDelegate.getItemProviders();
    }

    private void ensureInitialized() {
        if (mProviderDelegate == null) {
            finishInitialize();
        }
    }

    protected abstract int getViewType(T t);

    public abstract void registerItemProvider();

    @Override
    protected int getDefItemViewType(int position) {
        T item = getItem(position);
        return item != null ? getViewType(item) : super.getDefItemViewType(position);
    }

    @Override
    public int getItemViewType(int position) {
        ensureInitialized();
        return super.getItemViewType(position);
    }

    @Override
    protected V onCreateDefViewHolder(ViewGroup parent, int viewType) {
        ensureInitialized();
        BaseItemProvider provider = mItemProviders.get(viewType);
        if (provider == null) {
            throw new IllegalStateException("No provider registered for view type " + viewType);
        }
        return createBaseViewHolder(parent, provider.layout());
    }

    /** Hands the row to the provider of its view type. */
    @Override
    @SuppressWarnings("unchecked")
    protected void convert(V helper, T item) {
        ensureInitialized();
        final BaseItemProvider<T, V> provider = mItemProviders.get(helper.getItemViewType());
        if (provider == null) {
            return;
        }
        provider.mContext = helper.itemView.getContext();
        provider.mData = mData;
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        // Row clicks first, so that a provider setting its own listeners in convert keeps them.
        bindClick(helper, item, position, provider);
        provider.convert(helper, item, position);
    }

    private void bindClick(final V helper, final T item, final int position,
                           final BaseItemProvider<T, V> provider) {
        if (getOnItemClickListener() == null) {
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    provider.onClick(helper, item, position);
                }
            });
        }
        helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return provider.onLongClick(helper, item, position);
            }
        });
    }
}
