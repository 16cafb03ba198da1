/*
 * Shows a swipeable contact list grouped by first letter, under a hint row that names the melody,
 * and tracks which contacts are selected. Adapter position 0 is always the hint, and every later
 * position p maps to mItems[p - 1], which setContactList fills with Character headers and
 * RuleContact rows. Tapping the trash icon in a row's delete area passes the item index to
 * OnDeleteListener. The caller then calls markMelodyAsDeleted to show that row as an empty
 * placeholder, and later calls either deleteMarkedItem or restoreMarkedItem. Tapping a row toggles
 * its membership in mSelectedContacts, and that membership decides whether the check icon shows.
 */
package tele2.goodok.ru.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.RuleContact;
import tele2.goodok.ru.data.entity.melody.RbtMelody;
import tele2.goodok.ru.utils.TextUtils;

public class ContactListAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ContactListAdapter";

    /**
     * View types returned by getItemViewType; EMPTY_VIEW is the placeholder shown at the marked
     * position.
     */
    private static final int EMPTY_VIEW = 0;
    private static final int CONTENT_VIEW = 1;
    private static final int HEADER_VIEW = 2;
    private static final int MELODY_HINT_VIEW = 3;


    /**
     * Item index (not adapter position) of the row whose swipe layout is open; set in onOpen and
     * reset to -1 only when that same row closes.
     */
    private int mPositionDeleteOpen;
    private OnDeleteListener mListener;
    /**
     * Adapter position of the row marked for deletion, which is its item index plus one; -1 means
     * no row is marked.
     */
    private int mMarkedContactPosition = -1;
    /**
     * Contacts in the order last given to setContactList; mItems is rebuilt from this list.
     */
    private List<RuleContact> mContacts = new ArrayList<>();
    /**
     * Flat list behind adapter positions 1..n: each Character header is followed by the contacts
     * that share that first letter.
     */
    private List<Object> mItems = new ArrayList<>();
    /**
     * Membership is checked with the contacts' own equals and hashCode, while deleteMarkedItem
     * matches by id.
     */
    private Set<RuleContact> mSelectedContacts = new HashSet<>();
    private final RbtMelody melody;

    public ContactListAdapter(final RbtMelody melody) {
        this.melody = melody;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case EMPTY_VIEW:
                View emptyView = inflater.inflate(R.layout.list_item_empty, parent, false);
                return new ViewHolderDeleted(emptyView);
            case CONTENT_VIEW:
                View content = inflater.inflate(R.layout.list_item_contact_swipe, parent, false);
                return new ViewHolderMain(content);
            case HEADER_VIEW:
                View header = inflater.inflate(R.layout.list_item_contact_header, parent, false);
                return new ViewHolderHeader(header);

            case MELODY_HINT_VIEW:
                View hint = inflater.inflate(R.layout.item_melody_hint, parent, false);
                return new ViewHolderHint(hint);
            default:
                throw new IllegalStateException("Wrong view type");
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Positions are shifted by one for the hint row, so every item index below is position -
        // 1; e.g. adapter position 3 shows mItems[2].
        if (getItemViewType(position) == CONTENT_VIEW) {
            final ViewHolderMain viewHolderMain = (ViewHolderMain) holder;
            final RuleContact contact = (RuleContact) mItems.get(position - 1);

            viewHolderMain.trash.setTag(position - 1);
            // Reports the item index and contact captured at bind time; the adapter itself removes
            // nothing here.
            viewHolderMain.trash.setOnClickListener(v -> {
                if (mListener != null) mListener.onContactDeleted(position - 1, contact);
            });
            viewHolderMain.title.setText(contact.getTitle());
            viewHolderMain.phone.setText(TextUtils.maskPhone(contact.getMSISDN()));
            viewHolderMain.check.setTag(position - 1);
            // The check icon is visible exactly when the contact is in mSelectedContacts.
            viewHolderMain.check.setVisibility(mSelectedContacts.contains(getItem(position - 1)) ? View.VISIBLE : View.INVISIBLE);

            // Passes the current membership, and onCheckedChanged inverts it, so each tap toggles
            // the selection.
            viewHolderMain.rootLayout.setOnClickListener(v -> onCheckedChanged(viewHolderMain.check, mSelectedContacts.contains(getItem(position - 1))));


            // Sets the swipe state directly so a recycled view does not keep the state of the row
            // it showed before.
            if (mMarkedContactPosition == position) {
                viewHolderMain.swipeLayout.open(false, false);
            } else {
                viewHolderMain.swipeLayout.close(false, false);
            }

            viewHolderMain.swipeLayout.setTag(position - 1);
            // The old listener captured the previous position, so it is removed before the new one
            // is added; otherwise a recycled holder would report several positions.
            viewHolderMain.swipeLayout.removeSwipeListener(viewHolderMain.swipeListener);
            viewHolderMain.swipeListener = new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {
                    //do nothing
                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    // Records which row is open and closes every other open swipe layout, so only
                    // one delete action shows at a time.
                    mPositionDeleteOpen = position - 1;
                    closeAllExcept(layout);
                }

                @Override
                public void onStartClose(SwipeLayout layout) {
                    //do nothing
                }

                @Override
                public void onClose(SwipeLayout layout) {
                    // Only the row recorded as open clears the record; closing any other row
                    // leaves it as it is.
                    if (mPositionDeleteOpen == position - 1) {
                        mPositionDeleteOpen = -1;
                    }
                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                    //do nothing
                }

                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                    //do nothing
                }
            };
            viewHolderMain.swipeLayout.addSwipeListener(viewHolderMain.swipeListener);
            // Lets the library's item manager track the open state under this item index.
            mItemManger.bindView(holder.itemView, position - 1);
        } else if (getItemViewType(position) == HEADER_VIEW) {
            ViewHolderHeader viewHolderHeader = (ViewHolderHeader) holder;
            Object o = mItems.get(position - 1);
            // Header items are Characters, so toString yields the single letter.
            viewHolderHeader.title.setText(o.toString());

        } else if (getItemViewType(position) == MELODY_HINT_VIEW) {
            ViewHolderHint viewHolderHint = (ViewHolderHint) holder;
            // Fills the melody_hint resource format with the melody's artist and title, in that
            // order.
            String hint = String.format(viewHolderHint.title.getContext().getResources().getString(R.string.melody_hint), melody.getArtist(), melody.getTitle());
            viewHolderHint.title.setText(hint);
        }
    }

    @Override
    public int getItemViewType(final int position) {
        // The marked check comes first, so the placeholder replaces whatever row sits at that
        // position.
        if (mMarkedContactPosition != -1 && mMarkedContactPosition == position) {
            return EMPTY_VIEW;
        }
        if(position == 0){
            return MELODY_HINT_VIEW;
        }
        // Entries in mItems that are not contacts are the Character headers.
        return mItems.get(position - 1) instanceof RuleContact ? CONTENT_VIEW : HEADER_VIEW;
    }

    /**
     * Takes an item index into mItems, not an adapter position; returns null for a header.
     */
    public RuleContact getItem(int position) {
        return (mItems.get(position) instanceof RuleContact) ? ((RuleContact) mItems.get(position)) : null;
    }

    @Override
    public int getItemCount() {
        // One extra row for the melody hint at position 0.
        return mItems.size() + 1;
    }

    /**
     * Removes the marked contact from the selection, mItems and mContacts, then rebuilds the
     * headers so that a letter left without contacts loses its header. The rebuild also runs when
     * nothing is marked.
     */
    public void deleteMarkedItem() {
        if (mMarkedContactPosition != -1) {
            // Converts the adapter position back to an item index; e.g. marked position 3 means
            // mItems[2].
            int position = mMarkedContactPosition - 1;
            mMarkedContactPosition = -1;
            RuleContact ruleContact = (RuleContact) mItems.get(position);
            // Matches by id rather than equals, so entries with the same id are dropped even when
            // they are different objects.
            Iterator<RuleContact> selectionIterator = mSelectedContacts.iterator();
            while (selectionIterator.hasNext()) {
                RuleContact next = selectionIterator.next();
                if (next.getId().equals(ruleContact.getId())) {
                    selectionIterator.remove();
                }
            }
            mItems.remove(position);
            mContacts.remove(ruleContact);
            notifyDataSetChanged();
        }
        // pass a copy: setContactList clears mContacts before refilling it
        setContactList(new ArrayList<>(mContacts));
    }

    public void restoreMarkedItem() {
        // Only clears the mark, so the contact row replaces the placeholder on the next bind; the
        // data is unchanged.
        mMarkedContactPosition = -1;
        notifyDataSetChanged();
    }

    public RuleContact getMarkedContact() {
        // Converts the adapter position to an item index; returns null when nothing is marked.
        return mMarkedContactPosition != -1 ? getItem(mMarkedContactPosition - 1) : null;
    }

    /**
     * TreeSet yields the header letters in sorted order, and the walk moves to the next header
     * whenever a contact's letter differs from the current one. Headers therefore line up only
     * when contacts arrive sorted by uppercased first letter. Example: "anna", "Bob", "boris"
     * gives [A, anna, B, Bob, boris]. An empty title throws from charAt(0).
     */
    public void setContactList(List<RuleContact> contacts) {
        this.mContacts.clear();
        this.mContacts.addAll(contacts);

        SortedSet<Character> alphas = new TreeSet<>();

        for (int i = 0; i < contacts.size(); i++) {
            RuleContact contact = contacts.get(i);
            Character alpha = contact.getTitle().toUpperCase().charAt(0);
            alphas.add(alpha);
        }

        Iterator<Character> keysIterator = alphas.iterator();
        Iterator<RuleContact> valueIterator = mContacts.iterator();

        mItems.clear();
        // Empty input yields no keys, so mItems stays empty and only the hint row shows.
        if (keysIterator.hasNext()) {
            Character key = keysIterator.next();
            mItems.add(key);

            while (valueIterator.hasNext()) {
                RuleContact value = valueIterator.next();
                char firstSymbol = value.getTitle().charAt(0);
                // key is a Character that is unboxed here, so the letters are compared by value.
                if (key != Character.toUpperCase(firstSymbol)) {
                    key = keysIterator.next();
                    mItems.add(key);
                }
                mItems.add(value);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the first mContacts entry with a matching id; mItems keeps the earlier object until
     * setContactList runs again.
     */
    public void updateItem(RuleContact melody) {
        for (int position = 0; position < mContacts.size(); position++) {
            RuleContact existed = mContacts.get(position);
            if (existed.getId().equals(melody.getId())) {
                mContacts.set(position, melody);
                notifyItemChanged(position);
                break;
            }
        }
    }

    public void markMelodyAsDeleted(final int position) {
        // Adding 1 skips the hint row; e.g. item index 2 becomes adapter position 3, which
        // getItemViewType then reports as EMPTY_VIEW.
        mMarkedContactPosition = position+1;
        notifyItemChanged(mMarkedContactPosition);
    }

    public List<RuleContact> getData() {
        // Returns the live list, not a copy; changes the caller makes do not reach mItems.
        return mContacts;
    }

    public Set<RuleContact> getSelectedContacts() {
        return mSelectedContacts;
    }

    public void setSelectedContacts(Set<RuleContact> selectedContacts) {
        // Replaces the set reference without a refresh, so bound rows update only on their next
        // bind.
        this.mSelectedContacts = selectedContacts;
    }

    public void setListener(OnDeleteListener listener) {
        this.mListener = listener;
    }

    /**
     * isChecked is the contact's current membership, so the branch toggles it; checkBox's tag
     * holds the item index set in onBindViewHolder.
     */
    private void onCheckedChanged(final View checkBox, final boolean isChecked) {
        RuleContact contact = getItem((int) checkBox.getTag());
        if (!isChecked) {
            mSelectedContacts.add(contact);
        } else {
            mSelectedContacts.remove(contact);
        }
        // Full refresh so the check icon is redrawn.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are adapter positions, so they change whenever rows shift.
        return position;
    }


    private class ViewHolderMain extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        SwipeLayout.SwipeListener swipeListener;
        View rootLayout;
        private TextView title;
        private TextView phone;
        private View trash;
        private ImageView check;

        ViewHolderMain(View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.swipe);
            phone = itemView.findViewById(R.id.phone);
            trash = itemView.findViewById(R.id.trash);
            check = itemView.findViewById(R.id.check);
            rootLayout = itemView.findViewById(R.id.root_layout);
            title = itemView.findViewById(R.id.title);
        }
    }

    private static class ViewHolderHeader extends RecyclerView.ViewHolder {
        private TextView title;

        ViewHolderHeader(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text);
        }
    }

    private static class ViewHolderHint extends RecyclerView.ViewHolder {
        private TextView title;

        ViewHolderHint(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.melody_hint);
        }
    }

    private static class ViewHolderDeleted extends RecyclerView.ViewHolder {
        ViewHolderDeleted(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the item index and the contact whose trash icon was tapped.
     */
    public interface OnDeleteListener {
        void onContactDeleted(final int position, final RuleContact contact);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id.
        return R.id.swipe;
    }
}
