package com.renlebex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renlebex.R;
import com.renlebex.model.User;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.requests.EditBasicUserInfoRequest;
import com.renlebex.network.responses.EditBasicUserInfoResponse;
import com.renlebex.util.BaseScreenBuilder;
import com.renlebex.util.EmojiUtils;
import com.renlebex.util.PhoneNumberHelper;
import com.renlebex.util.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//  Handles editing of just the basic user data, phone number, email etc
public class EditBasicUserInfoActivity extends AddOrEditPersonDataActivity
{
    /**
     * The user being edited. It is read again from the "KEY_USER" extra on every create, including
     * recreation, and every change check below compares against it.
     */
    private User mUser;

    /**
     * Prefills the fields only on first creation, so the text the system restores after recreation
     * is not overwritten with the stored values.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setTitle( R.string.edit_basic_user_info );

        //  Read the user from the intent extras
        mUser = ( User )getIntent().getSerializableExtra( "KEY_USER" );

        //  Only initialise if the state is empty ( Eg it's the first time )
        if( savedInstanceState == null )
        {
            //  Set the existing first name into the field
            mFirstNameTextInputEditText.setText( mUser.getFirstName() );

            //  Set the existing second name into its field
            mLastNameTextInputEditText.setText( mUser.getLastName() );

            //  Set the phone number into it's field
            mPhoneNoTextInputEditText.setText( mUser.getPhone() );

            //  Set the email address into it's field
            mEmailTextInputEditText.setText( mUser.getEmail() );
        }
    }

    /**
     * Cancels with RESULT_CANCELED when nothing changed. Otherwise it sends an
     * EditBasicUserInfoRequest, and onApiResponse finishes the screen once the matching response
     * arrives.
     */
    @Override
    public void proceedWithRequest( String firstName, String lastName, String phone,  String email )
    {
        //  If the user has not interacted with any of the fields, simply finish
        if( !hasInputBeenMade() )
        {
            //  Simply finish the Activity, not bothering to process anything
            setResult( Activity.RESULT_CANCELED );
            finish();
            return;
        }

        //  Determine if the phone number has changed
        boolean hasPhoneChanged = !phone.equals( new PhoneNumberHelper().setAndFormat( mUser.getPhone() ) );

        //  Build an edit request to process the users input
        mRequest = new EditBasicUserInfoRequest( mUser.getId(), firstName, lastName, phone, email, hasPhoneChanged );

        //  Throw it off to the server for processing
        GaloreAPI.execute(mRequest );
    }

    @Override
    public String getErrorMessage()
    {
        return getString( R.string.sorry_something_went_wrong_when_trying_to_update_your_user_data, EmojiUtils.get( " ", 128546 ) );
    }

    /**
     * A field counts as changed only when it is non-empty and differs from the stored value.
     * Clearing a field on its own therefore never counts as input.
     */
    @Override
    public boolean hasInputBeenMade()
    {
        //  Get the current values of each of the fields
        String firstName = mFirstNameTextInputEditText.getText().toString();
        String lastName = mLastNameTextInputEditText.getText().toString();
        String phoneNo = mPhoneNoTextInputEditText.getText().toString();
        String emailAddress = mEmailTextInputEditText.getText().toString();

        //  Determine if the input fields contain new information
        boolean hasFirstNameChanged = ( StringUtils.notEmpty( firstName ) && !firstName.equals( mUser.getFirstName() ) );
        boolean hasLastNameChanged = ( StringUtils.notEmpty( lastName ) && !lastName.equals( mUser.getLastName() ) );
        // The stored phone is run through PhoneNumberHelper before comparing, the same way
        // proceedWithRequest does, so both checks agree on what a phone change is.
        boolean hasPhoneChanged = ( StringUtils.notEmpty( phoneNo ) && !phoneNo.equals( new PhoneNumberHelper().setAndFormat( mUser.getPhone() ) ) );
        boolean hasEmailChanged = ( StringUtils.notEmpty( emailAddress ) && !emailAddress.equals( mUser.getEmail() ) );

        //  Return true if any of these has changed
        return( hasFirstNameChanged || hasLastNameChanged || hasPhoneChanged || hasEmailChanged );
    }

    /**
     * Sticky, so a response posted while this screen was not subscribed is still delivered when it
     * subscribes. The equals check keeps responses to other requests from closing this screen.
     */
    @Subscribe( threadMode = ThreadMode.MAIN, sticky = true )
    public void onApiResponse(EditBasicUserInfoResponse response )
    {
        //  Ignore the response if it does not match the request that we just
        //  dished off for processing
        if( !response.getRequest().equals( mRequest ) )
            return;

        //  Create the intent to pass the response object back to the parent Activity
        Intent result = new Intent();
        // The parent reads the response back under "KEY_RESPONSE".
        result.putExtra( "KEY_RESPONSE", response );

        //  Set the result to OK so the parent knows we have successfully edited
        //  the user
        setResult( Activity.RESULT_OK, result );

        //  We are finished with the Activity
        this.finish();
    }

    /********************************************************************
     * This class helps build and pass the correct parameters to start
     * the workflow. It takes the parent Activity and the user to edit.
     * The returned result code is either RESULT_OK, with the
     * EditBasicUserInfoResponse object in the intent data, or
     * RESULT_CANCELED.
     ********************************************************************/
    public static class ScreenBuilder extends BaseScreenBuilder
    {
        public ScreenBuilder(Activity parentActivity, User user )
        {
            super( parentActivity, EditBasicUserInfoActivity.class );
            // Must match the "KEY_USER" key read in onCreate.
            intent.putExtra( "KEY_USER", user );
        }
    }
}
