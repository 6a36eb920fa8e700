/*
 * Each test signs in, opens the store for one provider and moves forward one screen at a time:
 * openStore, then openListing on a card, then buyNow, then buy. Each step clicks something on the
 * current activity. It then takes the Intent that activity started for the expected class, starts
 * that class from it and waits for it to load. So the helpers must run in that order, and each
 * returns the screen the next one needs. Stripe.sTokenIssuer is static and shared by every test,
 * so tearDown clears it after each one.
 */
package com.renlebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.renlebex.R;
import com.renlebex.TestSupport;
import com.renlebex.model.Charge;
import com.renlebex.network.requests.PurchaseProductRequest;
import com.renlebex.network.responses.PurchaseProductResponse;
import com.renlebex.ui.views.StateLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.stripe.android.Stripe;
import com.stripe.android.model.Token;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The store from the drawer: browse, search and category; each listing's Buy now; the checkout and its confirmation. */
public class StoreActivityTest extends TestSupport {

    /**
     * Card titles of provider 1's store, in display order. assertEquals compares lists element by
     * element, so both the first load and the list after a cleared search must come back in
     * exactly this order.
     */
    private static final List<String> RIVERSIDE_STORE = Arrays.asList("Grip Socks", "Music Shaker Set", "Gift Card $50",
            "5-Class Pass", "10-Class Pass", "Unlimited Play Membership", "Four Classes a Month");

    @After
    public void tearDown() {
        // A static field outlives the test instance, so an issuer left here by the checkout test
        // would let later tests' cards through. Null restores the declining default.
        Stripe.sTokenIssuer = null;
    }

    private static StoreActivity openStore(long providerId) {
        // Every store test signs in as the same parent, so the credits that account holds shape
        // the checkout totals asserted below.
        StoreActivity store = openFromDrawer("alex.parent@example.com", "password1", providerId, R.id.storeMenuItem,
                StoreActivity.class);
        // Waiting here means cardTitles and rows see the loaded list rather than an empty one.
        awaitLoaded(store);
        return store;
    }

    private static List<String> cardTitles(StoreActivity store) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(store)) {
            // Reads only the title of each row, so the description and price rows don't disturb
            // order checks.
            titles.add(((TextView) row.findViewById(R.id.titleTextView)).getText().toString());
        }
        return titles;
    }

    /** Opens the card's listing and waits until its panel offers the full item. */
    private static <T extends Activity> T openListing(StoreActivity store, String title, Class<T> listingScreen) {
        row(store, title).performClick();
        // started gives the Intent the store launched for listingScreen. Starting from it means
        // the listing gets the extras the store put there.
        T listing = start(listingScreen, started(store, listingScreen));
        TextView price = listing.findViewById(R.id.panelTitleTextView);
        // The panel title is filled only once the listing's data has arrived. Waiting on it means
        // panel() and buyNow never read a blank panel.
        idleUntil(() -> price.length() > 0);
        return listing;
    }

    /** Buy now on a listing opens the checkout, which loads the buyer's payment methods and credits. */
    private static <T extends Activity> T buyNow(Activity listing, Class<T> checkoutScreen) {
        // Checking the label first makes a listing that offers some other panel action fail here
        // instead of opening an unexpected screen.
        assertEquals(listing.getString(R.string.buy_now), ((Button) listing.findViewById(R.id.panelButton)).getText().toString());
        listing.findViewById(R.id.panelButton).performClick();
        T checkout = start(checkoutScreen, started(listing, checkoutScreen));
        awaitLoaded(checkout);
        return checkout;
    }

    private static String panel(Activity checkout) {
        // Joins title and subtitle with " | ", so one assertion checks both, e.g. "$200 | per 10
        // pack" or "Total $14 | Visa ending in 4242".
        return ((TextView) checkout.findViewById(R.id.panelTitleTextView)).getText() + " | "
                + ((TextView) checkout.findViewById(R.id.panelSubtitleTextView)).getText();
    }

    @Test
    public void storeListsTheFranchiseItemsAndNarrowsThemBySearchAndCategory() {
        StoreActivity store = openStore(1);
        TextView title = store.findViewById(R.id.toolbarTitleTextView);
        assertEquals("Store", title.getText().toString());
        assertEquals(RIVERSIDE_STORE, cardTitles(store));
        assertEquals(Arrays.asList("Grip Socks", "Non-slip socks for the gym floor.", "$8"), texts(rows(store).get(0)));

        SearchView search = (SearchView) ((Toolbar) store.findViewById(R.id.toolbar)).getMenu().findItem(R.id.actionSearch)
                .getActionView();
        // The second argument submits the query, which reloads the list; hence awaitLoaded after
        // each search.
        search.setQuery("pass", true);
        awaitLoaded(store);
        assertEquals(Arrays.asList("5-Class Pass", "10-Class Pass"), cardTitles(store));
        // No item matches, so the list is replaced by the state layout's message and its Clear
        // search button.
        search.setQuery("zebra", true);
        awaitLoaded(store);
        StateLayout state = store.findViewById(R.id.stateLayout);
        assertEquals(Arrays.asList("Nothing in the store matches your search.", "Clear search"), texts(state));
        // Clearing the search must bring back the whole list in its original order.
        state.findViewById(R.id.actionButton).performClick();
        awaitLoaded(store);
        assertEquals(RIVERSIDE_STORE, cardTitles(store));

        // Tapping the toolbar title offers the categories. After picking one, the title shows the
        // category name, not "Store".
        title.performClick();
        pick("Memberships");
        awaitLoaded(store);
        assertEquals("Memberships", title.getText().toString());
        assertEquals(Arrays.asList("Unlimited Play Membership", "Four Classes a Month"), cardTitles(store));
    }

    @Test
    public void eachCardOpensItsListingWhoseBuyNowOpensTheCheckout() {
        // One store visit covers all three kinds of item, each with its own listing and checkout
        // activity classes.
        StoreActivity store = openStore(1);

        EventPackageListingActivity pack = openListing(store, "10-Class Pass", EventPackageListingActivity.class);
        // containsAll, not equals, because the pack listing holds more rows than these three
        // texts.
        assertTrue(texts(pack.findViewById(R.id.recyclerView)).containsAll(Arrays.asList("10-Class Pass",
                "This pack is valid for 10 spots at any of the eligible activities.", "Ten classes to use within six months.")));
        assertEquals("$200 | per 10 pack", panel(pack));
        assertTrue(texts(buyNow(pack, EventPackagePurchaseActivity.class).findViewById(R.id.recyclerView)).contains("10-Class Pass"));

        MembershipListingActivity membership = openListing(store, "Four Classes a Month", MembershipListingActivity.class);
        assertEquals(Arrays.asList("Four Classes a Month", "About", "Four classes per child each month.", "Price", "$99 per month"),
                texts(membership.findViewById(R.id.recyclerView)));
        assertEquals("$99 | per month", panel(membership));
        assertTrue(texts(buyNow(membership, MembershipPurchaseActivity.class).findViewById(R.id.recyclerView))
                .containsAll(Arrays.asList("Four Classes a Month", "$99 per month")));

        ProductListingActivity product = openListing(store, "Music Shaker Set", ProductListingActivity.class);
        assertEquals(Arrays.asList("Music Shaker Set", "About", "Three egg shakers in bright colours.", "Price", "$19"),
                texts(product.findViewById(R.id.recyclerView)));
        // A product's checkout starts at quantity 1, shown as "1 × $19".
        assertTrue(texts(buyNow(product, ProductPurchaseActivity.class).findViewById(R.id.recyclerView)).contains("1 × $19"));
    }

    @Test
    public void checkoutTakesAQuantityTheCreditsAndANewCardThenConfirms() {
        StoreActivity store = openStore(1);
        ProductPurchaseActivity checkout = buyNow(openListing(store, "Grip Socks", ProductListingActivity.class),
                ProductPurchaseActivity.class);
        // At quantity 1 the $8 price is fully covered by credits, so the total is $0 and no
        // payment method is named.
        assertTrue(texts(row(checkout, "Quantity")).contains("1 × $8"));
        assertTrue(texts(row(checkout, "Credits")).contains("$8 of your credits will be applied."));
        assertEquals("Total $0 | Nothing to pay", panel(checkout));

        row(checkout, "Quantity").findViewById(R.id.button).performClick();
        // Position 2 is the third choice, which the next assertion shows is quantity 3.
        latestDialog().getListView().performItemClick(null, 2, 2);
        assertTrue(texts(row(checkout, "Quantity")).contains("3 × $8"));
        // 3 × $8 = $24. The account's $10 of credit applies in full, leaving $24 − $10 = $14 to
        // pay by card.
        assertTrue(texts(row(checkout, "Credits")).contains("$10 of your credits will be applied."));
        assertEquals("Total $14 | Visa ending in 4242", panel(checkout));

        // Pay with a card of the test's own, after a month that the form turns down.
        Stripe.sTokenIssuer = card -> new Token("tok_" + card.getLast4());
        // Tapping the payment subtitle opens a chooser; item 1 leads to the add-card form. The
        // issuer above turns "5555 5555 5555 4444" into the token "tok_4444".
        click(checkout.findViewById(R.id.panelSubtitleTextView));
        latestDialog().getListView().performItemClick(null, 1, 1);
        // The Intent is kept so that returnResult can hand the form's result back to this same
        // checkout later.
        Intent addCard = started(checkout, AddAPaymentCardActivity.class);
        AddAPaymentCardActivity form = start(AddAPaymentCardActivity.class, addCard);
        ((EditText) form.findViewById(R.id.cardNumberTextInputEditText)).setText("5555 5555 5555 4444");
        ((EditText) form.findViewById(R.id.expirationMonthTextInputEditText)).setText("13");
        ((EditText) form.findViewById(R.id.expirationYearTextInputEditText)).setText("39");
        ((EditText) form.findViewById(R.id.cvcTextInputEditText)).setText("123");
        // Month 13 is out of range, so saving leaves the form open with the error on the month
        // field. String.valueOf makes a missing error fail as "null".
        click(form.findViewById(R.id.floatingActionButton));
        assertEquals("Invalid", String.valueOf(((TextInputLayout) form.findViewById(R.id.expirationMonthTextInputLayout)).getError()));
        ((EditText) form.findViewById(R.id.expirationMonthTextInputEditText)).setText("11");
        click(form.findViewById(R.id.floatingActionButton));
        // The form finishes only after its card is accepted. Returning the result before that
        // would give the checkout nothing to show.
        idleUntil(form::isFinishing);
        returnResult(checkout, addCard, form);
        // The subtitle now names the new card's last four digits instead of the saved 4242 card.
        assertEquals("Total $14 | Visa ending in 4444", panel(checkout));

        Charge charge = buy(checkout);
        // The charge is in cents: 1400 is the $14 left after credits.
        assertEquals(1400, (int) charge.getAmount());
        assertEquals(3, (int) charge.getQuantity());
        // A successful purchase makes the checkout start the confirmation screen, whose text names
        // the quantity and the item.
        Intent confirmation = started(checkout, ProductPurchaseConfirmationActivity.class);
        ProductPurchaseConfirmationActivity done = start(ProductPurchaseConfirmationActivity.class, confirmation);
        assertEquals("You have purchased 3 of Grip Socks.",
                ((TextView) done.findViewById(R.id.paragraph1TextView)).getText().toString());
    }

    @Test
    public void aCreditOfAnotherFranchiseIsNotAppliedSoTheTotalIsWhatTheStandInCharges() {
        // Alex's $10 credit is Riverside's; this is Lakeview's store.
        ProductPurchaseActivity checkout = buyNow(openListing(openStore(2), "Art Smock", ProductListingActivity.class),
                ProductPurchaseActivity.class);
        // The list is exactly title and quantity rows, with no Credits row, because the only
        // credit belongs to provider 1.
        assertEquals(Arrays.asList("Art Smock", "Quantity", "1 × $15", "Change"), texts(checkout.findViewById(R.id.recyclerView)));
        // With no credit applied, the total is the full $15 of one Art Smock.
        assertEquals("Total $15 | Visa ending in 4242", panel(checkout));

        // 1500 cents is the full $15, confirming no credit was taken off on the server either.
        assertEquals(1500, (int) buy(checkout).getAmount());
    }

    /** Buys with the panel's button; returns what the stand-in charged. */
    private static Charge buy(Activity checkout) {
        // Registering before the click means events posted during the click are already collected.
        Collector collector = new Collector().register();
        try {
            click(checkout.findViewById(R.id.panelButton));
            PurchaseProductRequest purchase = null;
            // Keeps the last PurchaseProductRequest among the collected events, so the await below
            // matches the response to that request.
            for (Object event : collector.events) {
                purchase = event instanceof PurchaseProductRequest ? (PurchaseProductRequest) event : purchase;
            }
            return collector.await(PurchaseProductResponse.class, purchase).getCharge();
        } finally {
            // Unregistering in finally keeps the collector from outliving this call, even when the
            // await fails.
            collector.unregister();
        }
    }
}
