/*
 * Turns long-press drags in a RecyclerView into move notifications. ItemTouchHelper reads the
 * movement flags, which allow only up and down dragging. Each time the dragged holder passes over
 * another, onMove hands both adapter positions to the CallbackItemTouch given to the constructor.
 * Swiping is turned off, so onSwiped is never needed.
 */
package com.prilatec.sdk.arpm.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prilatec.sdk.arpm.interfaces.CallbackItemTouch;

public class MyItemTouchHelperCallback extends ItemTouchHelper.Callback {
    CallbackItemTouch callbackItemTouch;

    public MyItemTouchHelperCallback(CallbackItemTouch callbackItemTouch) {
        this.callbackItemTouch = callbackItemTouch;
    }

    /**
     * 아이템을 Drag, Swipe할 방향을 정의 합니다.
     */
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Only drag flags are built, so no swipe direction is ever reported even if swiping were
        // enabled.
        return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG,
                ItemTouchHelper.DOWN|ItemTouchHelper.UP);
    }

    /**
     * 아이템을 Drag해서 이동할 때 호출되는 메소드 입니다. ViewHolder가 이동할 때 마다 호출 됩니다.
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // Positions come straight from getAdapterPosition, so a holder with no adapter position
        // reports RecyclerView.NO_POSITION to the callback.
        callbackItemTouch.itemTouchOnMove(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move was accepted, so it keeps dragging from
        // the target slot.
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

    }
}
