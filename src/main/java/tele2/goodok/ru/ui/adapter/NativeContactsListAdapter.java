/*
 * Shows contacts as a list grouped under one-letter headers and reports a click on a contact to
 * OnItemListener by its row position. setContactList keeps the raw input in contacts and then
 * builds items from two parts: one Character for each distinct upper-cased first letter, and the
 * contacts with full duplicates removed. Both parts are sorted together. getItemViewType tells the
 * two kinds apart by checking whether an item is a Character, and onBindViewHolder and getItem
 * rely on that same test.
 */
package tele2.goodok.ru.ui.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.RuleContact;
import tele2.goodok.ru.utils.TextUtils;

public class NativeContactsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final String TAG = NativeContactsListAdapter.class.getSimpleName();

    private final static int CONTENT_VIEW = 1;
    private final static int HEADER_VIEW = 2;

    /**
     * The contacts exactly as they were last passed in, duplicates included; getData returns this
     * list itself.
     */
    private final List<RuleContact> contacts = new ArrayList<>();
    /**
     * Mixed display rows: Character headers and RuleContact entries.
     */
    private final List<Object> items = new ArrayList<>();

    private final OnItemListener onItemListener;

    public NativeContactsListAdapter(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case CONTENT_VIEW: {
                final View view = inflater.inflate(R.layout.item_native_contact, parent, false);
                return new ViewHolderMain(view);
            }
            case HEADER_VIEW: {
                final View view = inflater.inflate(R.layout.list_item_contact_header, parent, false);
                return new ViewHolderHeader(view);
            }
            default:
                throw new IllegalStateException("Wrong view type");
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == CONTENT_VIEW) {
            final ViewHolderMain cast = (ViewHolderMain) holder;
            final RuleContact item = (RuleContact) items.get(position);
            cast.title.setText(item.getTitle());
            cast.phone.setText(TextUtils.maskPhone(item.getMSISDN()));
            // The adapter itself is the shared click listener, and the tag carries the row
            // position so onClick can report it.
            cast.itemView.setOnClickListener(this);
            cast.itemView.setTag(position);
        } else {
            final ViewHolderHeader cast = (ViewHolderHeader) holder;

            // Header rows hold a Character, so toString gives the single letter.
            cast.title.setText(items.get(position).toString());
        }

    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof Character) {
            return HEADER_VIEW;
        }
        return CONTENT_VIEW;
    }

    /**
     * Returns null for header rows, so callers must check the result before using it.
     */
    public RuleContact getItem(int position) {
        return items.get(position) instanceof RuleContact ? (RuleContact) items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list is rebuilt.
        return position;
    }

    public void setContactList(List<? extends RuleContact> contacts) {
        // Any exception, such as an empty title making charAt(0) fail, is logged and swallowed. In
        // that case items keeps its previous contents while contacts already holds the new input,
        // and the finally block still refreshes the view.
        try {
            this.contacts.clear();
            if (null != contacts) {
                this.contacts.addAll(contacts);
            }
            // Header letters: upper-cased first character of each title
            final Set<Character> chars = new TreeSet<>();
            if (null != contacts) {
                for (final RuleContact contact : contacts) {
                    // Letters come from every input contact, duplicates included; the TreeSet
                    // keeps each letter once, so "anna" and "Alex" give a single A.
                    chars.add(contact.getTitle().toUpperCase().charAt(0));
                }
            }
            final List<Object> tempItems = new ArrayList<>(chars);

            // Duplicates are removed only from the content rows; a null input gives no rows at
            // all.
            final List<RuleContact> list = null == contacts ? null : filterFullDuplicates(contacts);
            if (null != list) {
                tempItems.addAll(list);
            }
            // Headers and contacts are sorted together by string order, ignoring case. A one-letter header
            // sorts ahead of titles that start with it: "A" comes before "Anna", which comes
            // before "B".
            Collections.sort(tempItems, (o, o1) -> {
                final String s1 = o instanceof Character ? o.toString() : ((RuleContact) o).getTitle();
                final String s2 = o1 instanceof Character ? o1.toString() : ((RuleContact) o1).getTitle();

                return s1.compareToIgnoreCase(s2);
            });
            // items is replaced only after sorting succeeds.
            items.clear();
            items.addAll(tempItems);
        } catch (Exception e) {
            Log.d("TAG", "setContactList: " + e);
        } finally {
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the first occurrence of each title and MSISDN pair, in input order. Each check scans
     * the result built so far, so the cost grows with the square of the list size.
     */
    private List<RuleContact> filterFullDuplicates(final List<? extends RuleContact> contacts) {
        final List<RuleContact> result = new ArrayList<>();
        for (final RuleContact contact : contacts) {
            if (!containsDuplicate(result, contact)) {
                result.add(contact);
            }
        }
        return result;
    }

    private static boolean containsDuplicate(final List<RuleContact> result, final RuleContact contact) {
        for (final RuleContact item : result) {
            // Both fields must match, ignoring case: "Anna" with the same number as "ANNA" counts
            // as a duplicate, but the same name with a different number is kept.
            if (TextUtils.equalsIgnoreCase(item.getTitle(), contact.getTitle()) && TextUtils.equalsIgnoreCase(item.getMSISDN(), contact.getMSISDN())) {
                return true;
            }
        }
        return false;
    }

    public List<RuleContact> getData() {
        return contacts;
    }

    public static class ViewHolderMain extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView phone;

        public ViewHolderMain(View v) {
            super(v);
            title = itemView.findViewById(R.id.title);
            phone = itemView.findViewById(R.id.phone);
        }
    }

    public static class ViewHolderHeader extends RecyclerView.ViewHolder {
        private TextView title;

        public ViewHolderHeader(View v) {
            super(v);
            title = v.findViewById(R.id.text);
        }
    }

    @Override
    public void onClick(final View v) {
        if (null != onItemListener) {
            // The tag was set in onBindViewHolder to the row's position in items, which counts
            // header rows too.
            onItemListener.onItemClick((int) v.getTag());
        }
    }

    public interface OnItemListener {
        void onItemClick(final int position);
    }
}
