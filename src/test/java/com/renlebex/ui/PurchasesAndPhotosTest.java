/*
 * Covers two drawer destinations. In the first test a Collector records every request while the
 * purchases screen fills. Only the LoadPurchasesRequest events are kept, in order, so the test can
 * prove that a second page was fetched as the list neared its end. In the second test the photo
 * grid opens full screen, its toolbar items save the photo through the MediaStore resolver and
 * share it through a chooser, and back closes the pager again.
 */
package com.renlebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.renlebex.R;
import com.renlebex.TestSupport;
import com.renlebex.network.requests.LoadPurchasesRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The account's history, reached from the feed's drawer: purchases page by page, and the photos of past classes. */
public class PurchasesAndPhotosTest extends TestSupport {

    @Test
    public void purchasesShowNewestFirstAndTheNextPageNearTheEnd() {
        Collector collector = new Collector().register();
        // The try/finally unregisters the collector even when an assertion fails.
        try {
            PurchasesActivity purchases = openFromDrawer("pat.morgan@example.com", "weekly2024", 1, R.id.purchasesMenuItem, PurchasesActivity.class);
            // Waits until 21 descriptions are laid out; the page check below shows that this count
            // needs both pages.
            idleUntil(() -> texts(purchases, R.id.descriptionTextView).size() == 21);

            List<String> descriptions = texts(purchases, R.id.descriptionTextView);
            // Newest first: index 0 is the latest purchase, and index 20, the last, is the first
            // week of the class.
            assertEquals(Arrays.asList("Music Shaker Set", "Toddler Gym week 20 for Sky"), descriptions.subList(0, 2));
            assertEquals("Toddler Gym week 1 for Sky", descriptions.get(20));
            // Amounts are whole dollars, and each details line ends with the quantity.
            assertEquals(Arrays.asList("$38", "$25"), texts(purchases, R.id.amountTextView).subList(0, 2));
            assertTrue(texts(purchases, R.id.detailsTextView).get(0).endsWith(" | Quantity: 2"));
            List<Integer> pages = new ArrayList<>();
            // Events are scanned in the order they were recorded, and only page-load requests are
            // kept.
            for (Object event : collector.events) {
                if (event instanceof LoadPurchasesRequest) {
                    pages.add(((LoadPurchasesRequest) event).getPage());
                }
            }
            // Exactly pages 1 then 2; a repeated or third page request would fail this check.
            assertEquals(Arrays.asList(1, 2), pages);
        } finally {
            collector.unregister();
        }
    }

    @Test
    public void classPhotosShowAsAGridOpenFullScreenAndAreSavedAndShared() {
        UserPhotosActivity photos = openFromDrawer("alex.parent@example.com", "password1", 1, R.id.photosMenuItem, UserPhotosActivity.class);
        // Waits for both photos in the grid before tapping the second one.
        idleUntil(() -> rows(photos).size() == 2);
        rows(photos).get(1).performClick();
        assertEquals(View.VISIBLE, photos.findViewById(R.id.viewPagerViewGroup).getVisibility());
        // The pager title counts from one, so the second of two photos reads 2 of 2.
        assertEquals("2 of 2", ((TextView) photos.findViewById(R.id.viewPagerToolbarTitleTextView)).getText().toString());

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Robolectric's resolver gives the first inserted row the id 1, so the bytes written to
        // that URI land in saved.
        shadowOf(resolver).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        Toolbar toolbar = photos.findViewById(R.id.viewPagerToolbar);
        // Toolbar item 1 triggers the save, as the toast, insert and byte checks below show.
        toolbar.getMenu().performIdentifierAction(1, 0);
        // Saving runs asynchronously, so this polls until the saved toast appears.
        idleUntil(() -> photos.getString(R.string.account_photo_saved).equals(latestToastText()));
        ShadowContentResolver.InsertStatement insert = shadowOf(resolver).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("image/jpeg", insert.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        // A non-empty stream shows the image bytes were actually written, not just the row
        // inserted.
        assertTrue(saved.size() > 0);

        toolbar.getMenu().performIdentifierAction(2, 0);
        Intent[] chooser = new Intent[1];
        // Each poll takes the next started activity, skipping any that is not a chooser; the
        // one-element array carries the match out of the lambda.
        idleUntil(() -> (chooser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
        // The chooser wraps the real share intent, which is a send of a JPEG whose stream URI ends
        // in .jpg.
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".jpg"));

        // Back first closes the full-screen pager and leaves the grid showing.
        photos.onBackPressed();
        assertEquals(View.GONE, photos.findViewById(R.id.viewPagerViewGroup).getVisibility());
    }
}
