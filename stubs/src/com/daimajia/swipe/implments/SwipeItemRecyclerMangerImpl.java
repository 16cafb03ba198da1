// Stand-in for com.daimajia.swipe:library (not served by any registry): keeps track of the
// SwipeLayouts of bound rows so they can be closed together; in Single mode opening one row
// closes the others.
package com.daimajia.swipe.implments;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class SwipeItemRecyclerMangerImpl {

    private final RecyclerSwipeAdapter<?> adapter;
    private final Set<SwipeLayout> layouts = Collections.newSetFromMap(new WeakHashMap<>());
    private Attributes.Mode mode = Attributes.Mode.Multiple;

    public SwipeItemRecyclerMangerImpl(RecyclerSwipeAdapter<?> adapter) {
        this.adapter = adapter;
    }

    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
    }

    /** Rows without the swipe layout (e.g. placeholders) are ignored. */
    public void bindView(View view, int position) {
        // The position serves only to find the layout. Unlike the library, which records open
        // positions and reopens or closes each rebound row to match, this stub remembers no open
        // rows, so a recycled layout keeps whatever state it had.
        View found = view.findViewById(adapter.getSwipeLayoutResourceId(position));
        if (!(found instanceof SwipeLayout)) {
            return;
        }
        final SwipeLayout layout = (SwipeLayout) found;
        if (layouts.add(layout)) {
            layout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout l) {
                }

                @Override
                public void onOpen(SwipeLayout l) {
                    if (mode == Attributes.Mode.Single) {
                        closeAllExcept(l);
                    }
                }

                @Override
                public void onStartClose(SwipeLayout l) {
                }

                @Override
                public void onClose(SwipeLayout l) {
                }

                @Override
                public void onUpdate(SwipeLayout l, int leftOffset, int topOffset) {
                }

                @Override
                public void onHandRelease(SwipeLayout l, float xvel, float yvel) {
                }
            });
        }
    }

    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout other : new ArrayList<>(layouts)) {
            if (other != layout) {
                other.close();
            }
        }
    }
}
