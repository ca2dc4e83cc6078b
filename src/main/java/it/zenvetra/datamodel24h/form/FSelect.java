/*
 * Renders a spinner inside a ViewForm and selects an entry by value. setValue reads the spinner's
 * ItemsAdapter, finds the first item whose getValue matches the given String, and selects that
 * position. ItemsAdapter supplies one row per item, labelled with the item's toString().
 */
package it.zenvetra.datamodel24h.form;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvevia.industries24h.R;

import it.zenvetra.datamodel24h.form.layout.ViewForm;

import java.util.ArrayList;
import java.util.Iterator;

public class FSelect extends Field {

    private static final long serialVersionUID = -5383266879116630456L;

	private ViewForm view;

    @Override
    public View getView(Context context, FormResultListener listener) {
        super.getView(context, listener);
        Spinner spinner = FieldUtils.getSelect(context, this);
        view = new ViewForm(context, this, spinner);
        return view;
    }
    
    /**
     * Must be called after getView, and the spinner's adapter must be an ItemsAdapter. Values that
     * are not Strings are ignored.
     */
    @Override
    public void setValue(Object value) {
    	if(value instanceof String) {
    		
    		ArrayList<Item> items = ((ItemsAdapter)getSpinner().getAdapter()).getItems();
    		Iterator<Item> iterator = items.iterator();
    		
    		int i = 0;

			// Example: for item values [a, b, c] and a value of "b", the loop checks "a" (i
			// becomes 1), then "b" matches and the loop stops, so position 1 is selected.
			while (iterator.hasNext() && !(iterator.next().getValue().equals(value))) {
				i++;
			}

    		// When no item matches, i ends equal to the list size and the current selection is
    		// left unchanged.
    		if(i < items.size()) {
    			getSpinner().setSelection(i);
    		}
    	}
    }

    private Spinner getSpinner() {
        return view.getActionView(Spinner.class);
    }

    public static class ItemsAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater = null;
        private ArrayList<Item> mItems;
        private Context mContext;

        public ItemsAdapter(Context context, ArrayList<Item> items) {
            mContext = context;
            mItems = items;
            mLayoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Returns the adapter's own list, not a copy.
         */
        public ArrayList<Item> getItems() {
        	return mItems;
        }
        
        public int getCount() {
            return mItems.size();
        }

        public Item getItem(int position) {
            return mItems.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        class CompleteListViewHolder {
            public TextView mTVItem;

            public CompleteListViewHolder(View base) {
                mTVItem = ((TextView) base.findViewById(R.id.select_label));
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;
            CompleteListViewHolder holder = null;

            // A new row is inflated only when there is no recycled view. The holder is stored in
            // the view's tag so that recycled rows skip the findViewById lookup.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.form_select_item_row, null);
                holder = new CompleteListViewHolder(v);
                v.setTag(holder);
            } else {
                holder = (CompleteListViewHolder) v.getTag();
            }

            Item item = mItems.get(position);
            holder.mTVItem.setText(item.toString());

            return v;
        }
    }
}
