/*
 * Compound vertical layout that inflates view_about and shows up to four sections for an event,
 * organization, instructor or venue. The sections are an about text, a website link, a tap-to-call
 * phone row and a Yelp summary. Each public setData overload pulls those values from its model and
 * passes them to the private setData. The private setData shows or hides each section on its own,
 * depending on whether its value is present. A public setData must run after construction, because
 * the bound views only exist once create has inflated and bound the layout.
 */
package com.renlebex.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlebex.R;
import com.renlebex.model.Activity;
import com.renlebex.model.Event;
import com.renlebex.model.GaloreObjectInterface;
import com.renlebex.model.Instructor;
import com.renlebex.model.Link;
import com.renlebex.model.Organization;
import com.renlebex.model.Phone;
import com.renlebex.model.Venue;
import com.renlebex.network.responses.YelpBusinessResponse;
import com.renlebex.ui.WebViewActivity;
import com.renlebex.util.EventUtils;
import com.renlebex.util.PhoneNumberHelper;
import com.renlebex.util.StringUtils;
import com.renlebex.util.Utils;

public class AboutView extends LinearLayout {
    @BindView(R.id.aboutTextView)
    TextView aboutTextView;
    @BindView(R.id.phoneTextView)
    TextView phoneTextView;
    @BindView(R.id.linkTextView)
    TextView linkTextView;
    @BindView(R.id.aboutSubheaderTextView)
    TextView aboutSubheaderTextView;
    @BindView(R.id.yelpView)
    YelpView yelpView;

    public AboutView(Context context) {
        super(context);
        create();
    }

    public AboutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        create();
    }

    private void create() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_about, this, true);
        ButterKnife.bind(this);
    }

    public void setData(Event event, YelpBusinessResponse response) {
        String about = event.getAbout();
        Link anyLink = event.getAnyLink();
        // A session without a link of its own falls back to its series' link; the cast relies on
        // sessions being Activity instances.
        if ((anyLink == null) && EventUtils.isSession(event)) {
            anyLink = ((Activity) event).getSeries().getAnyLink();
        }
        String linkTitle = null;
        String link = null;
        if (anyLink != null) {
            linkTitle = anyLink.getTitle();
            link = anyLink.getUrl();
        }
        String name = null;
        String phone = null;
        // An event's phone comes with its own title, which is used as the name in the call row.
        Phone phoneObj = event.getPhone();
        if (phoneObj != null) {
            name = phoneObj.getTitle();
            phone = phoneObj.getPhone();
        }

        setData(event, about, linkTitle, link, name, phone, response);
    }

    public void setData(Organization organization, YelpBusinessResponse response) {
        // For organizations and instructors, their name serves as both the link title and the
        // caller name.
        setData(organization, organization.getAbout(), organization.getName(), organization.getLink(),
                organization.getName(), organization.getPhone(), response);
    }

    public void setData(Instructor instructor, YelpBusinessResponse response) {
        setData(instructor, instructor.getAbout(), instructor.getName(), instructor.getLink(),
                instructor.getName(), instructor.getPhone(), response);
    }

    public void setData(Venue venue, YelpBusinessResponse response) {
        // Venues never show a website link, because link and title are both null.
        setData(venue, venue.getAbout(), null, null, venue.getName(), venue.getPhone(), response);
    }

    /**
     * Each section is decided separately, so any mix of visible and hidden sections can result.
     */
    private void setData(final GaloreObjectInterface object, String about,
                         final String linkTitle, final String link,
                         final String name, final String phone,
                         YelpBusinessResponse response) {
        if (StringUtils.notEmpty(about)) {
            // Trimmed text is shown, and the subheader appears and disappears with the about text.
            about = about.trim();
            aboutTextView.setText(about);
            aboutTextView.setVisibility(VISIBLE);
            aboutSubheaderTextView.setVisibility(VISIBLE);
        } else {
            aboutTextView.setVisibility(GONE);
            aboutSubheaderTextView.setVisibility(GONE);
        }

        // Visibility depends only on the URL, so a link with no title is still shown.
        if (StringUtils.notEmpty(link)) {
            linkTextView.setVisibility(VISIBLE);
            linkTextView.setText(StringUtils.get(R.string.visit_x_website, linkTitle));
            linkTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The context is cast to an Activity, so the view must be hosted in an
                    // Activity, or a tap here fails with ClassCastException.
                    new WebViewActivity.ScreenBuilder((android.app.Activity) getContext(),
                            linkTitle, link).start();
                }
            });
        } else {
            linkTextView.setVisibility(GONE);
        }

        if (StringUtils.notEmpty(phone)) {
            // The formatted number is only for display; the dialer receives the raw phone string.
            final String formattedPhone = PhoneNumberHelper.format(phone);

            phoneTextView.setVisibility(VISIBLE);
            phoneTextView.setText(StringUtils.get(R.string.call_x_at_y,
                    name, formattedPhone));
            phoneTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.launchDialer(getContext(), phone);
                }
            });
        } else {
            phoneTextView.setVisibility(GONE);
        }

        // The Yelp section is hidden when there is no response or it reports zero reviews;
        // otherwise it is filled with the response and the model object.
        if (response == null || response.getReviewCount() == 0) {
            yelpView.setVisibility(GONE);
        } else {
            yelpView.setVisibility(VISIBLE);
            yelpView.init(response, object);
        }


    }
}
