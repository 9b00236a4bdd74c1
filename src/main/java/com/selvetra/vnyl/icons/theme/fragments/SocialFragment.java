/*
 * Lists five contact links and opens the matching target when a row is tapped. onActivityCreated
 * builds parallel arrays of titles, subtitles, colours and icons from resources, combines them by
 * index into SocialLink items and gives those to SocialAdapter. onItemClick then maps the tapped
 * position to a hard-coded intent. Each case catches the failure of having no app to handle its
 * intent and logs it instead of crashing.
 */
package com.selvetra.vnyl.icons.theme.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvetra.vnyl.icons.theme.R;
import com.selvetra.vnyl.icons.theme.adapter.SocialAdapter;
import com.selvetra.vnyl.icons.theme.models.SocialLink;

public class SocialFragment extends Fragment implements AdapterView.OnItemClickListener {
	
	private ListView socialList;
	/**
	 * These are parallel arrays: index i of each one describes the same row, so all four must keep
	 * the same order.
	 */
	String titles[], subtitles[],colors[];
	int icons[];
	SocialLink[] items;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_social,container, false);
        return rootView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        socialList = (ListView) getView().findViewById(R.id.social_list);
         titles = new String[] {getActivity().getResources().getString(R.string.social_gplus_title), getActivity().getResources().getString(R.string.social_twitter_title),getActivity().getResources().getString(R.string.social_facebook_title),getActivity().getResources().getString(R.string.social_gmail_title),getActivity().getResources().getString(R.string.social_community_title)};
        subtitles = new String[] {getActivity().getResources().getString(R.string.social_gplus),getActivity().getResources().getString(R.string.social_twitter),getActivity().getResources().getString(R.string.social_facebook),getActivity().getResources().getString(R.string.social_gmail),getActivity().getResources().getString(R.string.social_community)};
        colors = new String[] {getActivity().getResources().getString(R.color.social_gplus_back), getActivity().getResources().getString(R.color.social_twitter_back), getActivity().getResources().getString(R.color.social_facebook_back), getActivity().getResources().getString(R.color.social_gmail_back), getActivity().getResources().getString(R.color.social_community_back)};
        icons = new int[] {R.drawable.ic_social_gplus,R.drawable.ic_social_twitter,R.drawable.ic_social_facebook,R.drawable.ic_social_gmail,R.drawable.ic_social_community};
        // The array is sized from titles; the other arrays are read at the same indices, so each
        // must be at least as long as titles.
        items = new SocialLink[titles.length];
     
     for (int i = 0; i < titles.length; i++) {
           items[i] = new SocialLink(titles[i], subtitles[i], colors[i], icons[i]);
      }
      
         socialList.setOnItemClickListener(this);
         socialList.setAdapter(new SocialAdapter(getActivity(), R.layout.social_item_list, items));
    }

    
    

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 
		// Positions 0 to 4 follow the order of the arrays built in onActivityCreated(); reordering
		// them means reordering these cases too.
		switch (position){
		// Opens a web page directly, with no installed-app check.
		case 0:
	    	 try
		    	 {
			        Intent gplusIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
			          "https://plus.google.com/u/0/+ExampleDesigner/posts"));     
			        startActivity(gplusIntent);    
		    	 }catch (ActivityNotFoundException e) {
		    		 Log.d("FragmentSocial",Log.getStackTraceString(e));
		    	 }
		    	 break;
          // getPackageInfo throws NameNotFoundException when the named app is missing, which lands
          // in the catch and opens the web page instead, so the app link is tried only when the
          // package is installed.
          case 1:
        	  try
        	 {
		       getActivity().getPackageManager().getPackageInfo("com.twitter.android", 0);
		        Intent twitterIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("twitter://user?user_id=@example_designer")); 
		        // FLAG_ACTIVITY_NEW_TASK starts the target app in its own task rather than on top
		        // of this one.
		        twitterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		        startActivity(twitterIntent); 
        	 }catch (Exception e) 
		        {
				    // If no browser can take the web address either, the ActivityNotFoundException
				    // is printed and the tap does nothing.
				    try {
				     startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://twitter.com/example_designer")));
				    } catch(ActivityNotFoundException anfe) { anfe.printStackTrace();}
				    Log.d("FragmentSocial",Log.getStackTraceString(e));
		       }
	       	break;
           
          // Same fallback as case 1: the app link when the package is installed, and the web page
          // otherwise.
          case 2:
        	  try
        	 {
		        getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0);
		        Intent facebookIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("fb://page/exampledesigner")); 
		        facebookIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		        startActivity(facebookIntent);
		      }
        	  catch (Exception e) {
				    try {
				     startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.facebook.com/exampledesigner")));
				    } catch(ActivityNotFoundException anfe) { anfe.printStackTrace();}
				    Log.d("FragmentSocial",Log.getStackTraceString(e));
        	  	}
        	  break;
          case 3:
        	  try
        	 {
		        // ACTION_SEND with the message/rfc822 type narrows the chooser to apps that handle
		        // mail, and the app name becomes the subject.
		        Intent email = new Intent(Intent.ACTION_SEND);
	            email.setType("message/rfc822"); 
	            email.putExtra(Intent.EXTRA_EMAIL, new String[]{"designer@example.com"});
	            email.putExtra(Intent.EXTRA_SUBJECT,getActivity().getResources().getString(R.string.app_name));
	            // createChooser shows a picker titled with the email_client string instead of
	            // going straight to a default app.
	            startActivity(Intent.createChooser(email,getResources().getString(R.string.email_client)));
        	 }catch(ActivityNotFoundException ex) {
        	     Log.d("FragmentSocial",Log.getStackTraceString(ex));
        	 }
	          break;
	     // A plain browser intent, as in case 0; positions with no case fall through the switch
	     // and do nothing.
	     case 4:
	    	   try
	    	 {
			        Intent communityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
			          "https://plus.google.com/u/0/communities/100000000000000000000"));     
			        startActivity(communityIntent);  
	    	 	 }catch (ActivityNotFoundException ex) {
	    	 		 Log.d("FragmentSocial",Log.getStackTraceString(ex));
	    	 	 }
	    	  break;
		}
	}

}
