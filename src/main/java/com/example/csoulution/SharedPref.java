/*
 * Keeps the signed-in user's name and id in the private "RDC" preferences file and reports whether
 * someone is signed in. getInstance builds one shared instance on its first call. Every method
 * then works through the static mCtx set by the constructor, opening the "RDC" file afresh on each
 * call rather than using the pref and editor fields. logout wipes the whole file and opens
 * LaunchingActivity.
 */
package com.example.csoulution;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class SharedPref {

    public static final String SHARED_PREF_NAME="RDC";
    public static final String USER_NAME="username";
    public static final String USER_ID=null;

    public static Context mCtx;
    public static SharedPref mInstance;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public SharedPref(Context mctx)
    {
        mCtx=mctx;
        mCtx=mctx;
        pref = mCtx.getSharedPreferences(USER_NAME, Context.MODE_PRIVATE);
        pref =mCtx.getSharedPreferences(USER_ID, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public static synchronized SharedPref getInstance(Context context){
        if(mInstance == null){
            mInstance=new SharedPref(context);
        }
        return mInstance;
    }

    public void storeUserName(String names,String id){
       // commit writes to disk before returning, so an isLoggedIn call made right after sees the
       // new name.
       SharedPreferences sharedPreferences= mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
       SharedPreferences.Editor editor = sharedPreferences.edit();
       editor.putString(USER_NAME,names);
       editor.putString(USER_ID,id);
       editor.commit();
    }

    public boolean isLoggedIn(){
        SharedPreferences sharedPreferences=mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        // Any stored name counts, even an empty string; only an absent key reads as signed out.
        if(sharedPreferences.getString(USER_NAME,null)!=null)
        {
            return true;
        }
        return false;
    }
    public String LoggedInUser()
    {
        SharedPreferences sharedPreferences= mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(USER_NAME, null);
    }
    public String LoggedInUserId(){
        SharedPreferences sharedPreferences=mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(USER_ID,null);
    }
    public void logout()
    {
        SharedPreferences sharedPreferences=mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear removes every key in the file, not only the two that storeUserName writes.
        editor.clear();
        editor.commit();
        mCtx.startActivity(new Intent(mCtx,LaunchingActivity.class));

    }

}
