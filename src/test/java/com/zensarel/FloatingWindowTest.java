/*
 * Opens MainActivity before each test, then drives the counter's floating window through the main
 * button, the deck choice dialog and taps on the window's rows. Helpers find the overlay views,
 * pick a deck entry and lay a row list out so its cells can be read. Cells are looked up again
 * after every tap, since rebinding can hand back a different view holder. Counts are read from
 * tv_number, rank labels from tv_value.
 */
package com.zensarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Jobs 3 to 8 and 16: the floating window that counts the cards still out. */
public class FloatingWindowTest extends AppTest {
    private MainActivity main;
    private Button btn;

    @Before
    public void openMain() {
        main = startMain();
        btn = main.findViewById(R.id.btn);
    }

    /** The overlay windows on the screen. */
    private List<View> overlays() {
        // Only views whose layout params are of overlay type count, which leaves out the
        // activity's own window.
        return ((ShadowWindowManagerImpl) Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE))).getViews()
                .stream().filter(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type
                        == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY).collect(Collectors.toList());
    }

    /** Picks an entry of the deck choice and returns the floating view that it opens. */
    private View choose(int which) {
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, which, which);
        idle();
        // The newest overlay is taken to be the one the pick opened.
        return overlays().get(overlays().size() - 1);
    }

    /** Starts the counter with the overlay permission granted and picks a deck. */
    private View open(int which) throws InterruptedException {
        // With the permission already granted, the tap goes straight to the deck choice instead of
        // the settings request.
        ShadowSettings.setCanDrawOverlays(true);
        tap(btn);
        return choose(which);
    }

    private static View cell(View floating, int list, int position) {
        RecyclerView rv = floating.findViewById(list);
        // A fixed 1000 px width and an unspecified height let every row be laid out. That way
        // findViewHolderForAdapterPosition finds a holder for any position instead of null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1000, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    private static int count(View floating, int list) {
        return ((RecyclerView) floating.findViewById(list)).getAdapter().getItemCount();
    }

    @Test
    public void startWithoutPermissionAsksForItThenOpensTheChosenDeck() throws Exception {
        tap(btn);
        // Without the permission, the tap asks for the overlay settings screen with request code
        // 24 and opens nothing.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals(24, request.requestCode);
        assertTrue(overlays().isEmpty());

        ShadowSettings.setCanDrawOverlays(true);
        // The window still opens although the result is CANCELED, since the permission now reads
        // as granted.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        View floating = choose(2);
        // Deck 2 lists 15 ranks: the first two hold 3 cards each, the other thirteen 12 each.
        assertEquals(15, count(floating, R.id.rv_have));
        String[] faces = {"大", "小", "2", "A", "K", "Q", "J", "10", "9", "8", "7", "6", "5", "4", "3"};
        for (int i = 0; i < faces.length; i++) {
            View cell = cell(floating, R.id.rv_have, i);
            assertEquals(faces[i], text(cell, R.id.tv_value));
            assertEquals(i < 2 ? "3" : "12", text(cell, R.id.tv_number));
        }
        // Starting also relabels the button to its stop text and sends the task to the back. The
        // played row stays hidden while nothing has been played.
        assertEquals("点击停止", btn.getText().toString());
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertEquals(View.GONE, floating.findViewById(R.id.ll_out).getVisibility());
    }

    @Test
    public void paoDeKuaiDeckHasOneTwoAndThreeAces() throws Exception {
        // Deck 6 lists 13 ranks, starting at "2" with one card, then a rank with 3; the last rank
        // holds 4.
        View floating = open(6);
        assertEquals(13, count(floating, R.id.rv_have));
        assertEquals("2", text(cell(floating, R.id.rv_have, 0), R.id.tv_value));
        assertEquals("1", text(cell(floating, R.id.rv_have, 0), R.id.tv_number));
        assertEquals("3", text(cell(floating, R.id.rv_have, 1), R.id.tv_number));
        assertEquals("4", text(cell(floating, R.id.rv_have, 12), R.id.tv_number));
    }

    @Test
    public void playingAndTakingBackCards() throws Exception {
        View floating = open(0);
        // Position 3 is the ace row; its number is red while the rank is full at 4 and turns black
        // once one is played.
        View ace = cell(floating, R.id.rv_have, 3);
        TextView aceNumber = ace.findViewById(R.id.tv_number);
        assertEquals(Color.RED, aceNumber.getCurrentTextColor());

        tap(ace);
        ace = cell(floating, R.id.rv_have, 3);
        assertEquals("3", text(ace, R.id.tv_number));
        assertEquals(Color.BLACK, ((TextView) ace.findViewById(R.id.tv_number)).getCurrentTextColor());
        // The first played card makes the played row visible and takes position 0 there.
        assertEquals(View.VISIBLE, floating.findViewById(R.id.ll_out).getVisibility());
        assertEquals("A", text(cell(floating, R.id.rv_out, 0), R.id.tv_value));

        // The one big joker: played, its cell hides, and a tap at 0 plays nothing more.
        tap(cell(floating, R.id.rv_have, 0));
        View joker = cell(floating, R.id.rv_have, 0);
        assertEquals("0", text(joker, R.id.tv_number));
        // INVISIBLE rather than GONE, so the empty cell keeps its slot in the list.
        assertEquals(View.INVISIBLE, joker.getVisibility());
        tap(joker);
        assertEquals("0", text(cell(floating, R.id.rv_have, 0), R.id.tv_number));
        // The joker was appended after the ace, and the second tap at 0 added nothing, so the
        // played row holds 2.
        assertEquals(2, count(floating, R.id.rv_out));

        // Taking the joker back shows its cell again with one card.
        tap(cell(floating, R.id.rv_out, 1));
        // Tapping played position 1 gives the joker back: count 1 and visible again. The row
        // beside it still holds its single card.
        joker = cell(floating, R.id.rv_have, 0);
        assertEquals("1", text(joker, R.id.tv_number));
        assertEquals(View.VISIBLE, joker.getVisibility());
        assertEquals("1", text(cell(floating, R.id.rv_have, 1), R.id.tv_number));
        assertEquals(1, count(floating, R.id.rv_out));

        // Giving back the last played card brings the ace to 4 again and hides the now empty
        // played row.
        tap(cell(floating, R.id.rv_out, 0));
        assertEquals("4", text(cell(floating, R.id.rv_have, 3), R.id.tv_number));
        assertEquals(0, count(floating, R.id.rv_out));
        assertEquals(View.GONE, floating.findViewById(R.id.ll_out).getVisibility());
    }

    @Test
    public void clearEmptiesThePlayedRowAndResetRebuildsTheDeck() throws Exception {
        // Deck 1: two taps take the row at position 2 from 8 to 6.
        View floating = open(1);
        tap(cell(floating, R.id.rv_have, 2));
        tap(cell(floating, R.id.rv_have, 2));
        // tv_clean empties the played row without returning its cards, so the row stays at 6.
        tap(floating.findViewById(R.id.tv_clean));
        assertEquals(0, count(floating, R.id.rv_out));
        assertEquals(View.GONE, floating.findViewById(R.id.ll_out).getVisibility());
        assertEquals("6", text(cell(floating, R.id.rv_have, 2), R.id.tv_number));

        tap(cell(floating, R.id.rv_have, 0));
        // tv_reset rebuilds the whole deck: the two tapped rows come back to their starting 2 and
        // 8, and the played row is empty.
        tap(floating.findViewById(R.id.tv_reset));
        assertEquals(0, count(floating, R.id.rv_out));
        assertEquals(15, count(floating, R.id.rv_have));
        assertEquals("2", text(cell(floating, R.id.rv_have, 0), R.id.tv_number));
        assertEquals("8", text(cell(floating, R.id.rv_have, 2), R.id.tv_number));
    }

    @Test
    public void dragMovesTheWindowAndATapIsAClick() throws Exception {
        View floating = open(0);
        boolean[] clicked = {false};
        floating.setOnClickListener(v -> clicked[0] = true);
        long t = SystemClock.uptimeMillis();
        // Down at (500, 800), up at (540, 770): a move of 40 right and 30 up. The window's x then
        // reads 40 and y reads 30, and with movement in between the up is not taken as a click.
        floating.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 800, 0));
        floating.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 540, 770, 0));
        floating.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 540, 770, 0));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) floating.getLayoutParams();
        assertEquals(40, params.x);
        assertEquals(30, params.y);
        assertFalse(clicked[0]);

        // Down and up at the same point count as a click and leave the position as it was.
        floating.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 770, 0));
        floating.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 540, 770, 0));
        assertTrue(clicked[0]);
        assertEquals(40, params.x);
    }

    @Test
    public void stopRemovesTheWindowAndStartReaddsItWithItsCounts() throws Exception {
        View floating = open(0);
        tap(cell(floating, R.id.rv_have, 2));

        // Stopping removes the overlay and relabels the button to its start text.
        tap(btn);
        assertTrue(overlays().isEmpty());
        assertEquals("点击启动", btn.getText().toString());

        // Starting again re-adds the same view object without a new deck choice, keeping the 3
        // left in the row and the 1 card played.
        tap(btn);
        assertEquals(1, overlays().size());
        assertSame(floating, overlays().get(0));
        assertEquals("点击停止", btn.getText().toString());
        assertEquals("3", text(cell(floating, R.id.rv_have, 2), R.id.tv_number));
        assertEquals(1, count(floating, R.id.rv_out));
    }

    @Test
    public void backSendsTheTaskBackAndKeepsTheWindow() throws Exception {
        // Back moves the task to the back even before any window is open.
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());
        View floating = open(0);
        tap(cell(floating, R.id.rv_have, 2));
        // With the window open, back still does not finish the activity, and the window and its
        // played card stay.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertSame(floating, overlays().get(0));
        assertEquals(1, count(floating, R.id.rv_out));
    }
}
