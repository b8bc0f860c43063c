package in.zing.secretrecipe.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

import java.util.ArrayList;

import utils.common_functions.Common_Preferences;
import utils.db_functions.StaticDBFunctions;

/**
 * Shows the cakes of one category in a grid. The category comes from the "Item_Id" argument, and
 * the rows are read from the local SQLite database.
 */
public class CakeMenu_Items_Fragment extends Fragment {
	
	// Declaring Variables
	Context context;
	FragmentManager fragmentManager;

	CakeMenu_Items_Fragment thisfragment;
	
	View view;
	
	Bundle bun;
	
	// Creating Class Object for the Class - Static_DB_Functions
	StaticDBFunctions sdb;
	
	// Creating Class Object for the Class - Common_Functions
	Common_Functions com;
	Common_Preferences srp;
	
	// Variable for the GridView
	GridView gridView;
	
	// Creating Fragment Object
	CakeMenu_Fragment frag = new CakeMenu_Fragment();
	
	// Lists to store the Cake Id, Name and Thumb Image
	ArrayList<Integer> lst_cakeID = new ArrayList<Integer>();
	ArrayList<String> lst_cakeName = new ArrayList<String>();
	ArrayList<String> lst_cakeThump = new ArrayList<String>();
	
	// Integer variable to store the Category Id passed in the arguments
	int id,count=0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		
		// Setting the Content view to the Fragment item_list 
		view = inflater.inflate(R.layout.gridview_items_layout, container,false);
		
		LandingPage_Activity.Loading.dismiss();
		
		// Initializing all the common and Static Resources to avoid multiple instantiation
		context = getActivity();
		com=new Common_Functions(context);
		srp=new Common_Preferences(context);
		sdb=new StaticDBFunctions(context);
		fragmentManager = getActivity().getSupportFragmentManager();
		
		// Initializing the fragment object
		thisfragment = this;

		//************************************************************
		// Instantiating the GridView Object and Bind with its XML Id 
		//************************************************************
		gridView= (GridView) view.findViewById(R.id.gridView_MenuFrg);
		
		Bundle bundle=getArguments();
		// Without arguments, id keeps its current value, which is 0 on a new instance, so the
		// query runs with "0".
		if(bundle!=null)
		{	
			id=bundle.getInt("Item_Id");
		}

		//********************************************************************
		//Getting Details of Cake List from SQLITE DB
		//********************************************************************
		lst_cakeID.clear();
		// The lists are fields, so they are cleared before each fill. Otherwise, recreating the
		// view on the same instance would append the same rows a second time.
		lst_cakeName.clear();
		lst_cakeThump.clear();
		
		sdb.open();
		Cursor cur = sdb.getCakesByCategory(String.valueOf(id));		
		// With no matching rows, only a toast is shown and no adapter is set on the grid.
		if(cur.moveToFirst()){
			do{
				// The three lists are filled in step, so index i in each list belongs to the same
				// row. GetSearchResults relies on that pairing.
				lst_cakeID.add(cur.getInt(cur.getColumnIndex("item_id")));
				lst_cakeName.add(cur.getString(cur.getColumnIndex("item_name")));	
				lst_cakeThump.add(cur.getString(cur.getColumnIndex("thumb")));
			}while(cur.moveToNext());
			cur.close();
			ArrayList<CakesonMobile_GridPOJO> details = GetSearchResults(lst_cakeID,lst_cakeName,lst_cakeThump);
			settingGridView(details);
		}else{
			Toast.makeText(context, com.getString(R.string.strCakesonMobile_Nocake), Toast.LENGTH_SHORT).show();
		}		

		// The database is closed on both branches, after the cursor has been read.
		sdb.close();

		// This runs whether or not any cake was found.
		srp.writeCakeRead();
		
		return view;
	}

	//*************************************************************************************
	// 		Method to Save the Cake Details in List to display their in GridView Items
	//*************************************************************************************
	private ArrayList<CakesonMobile_GridPOJO> GetSearchResults(
			ArrayList<Integer> cakeid, ArrayList<String> cakename,
			ArrayList<String> cakeimg) {
		// Joins the three parallel lists into one POJO per index. cakename and cakeimg must be at
		// least as long as cakeid, or get(i) throws IndexOutOfBoundsException. Empty lists give an
		// empty result.
		ArrayList<CakesonMobile_GridPOJO> results = new ArrayList<CakesonMobile_GridPOJO>();

		CakesonMobile_GridPOJO cakes;

		for(int i=0;i<cakeid.size();i++)
		{
			cakes = new CakesonMobile_GridPOJO();

			cakes.setCakeID(cakeid.get(i));
			cakes.setCakeName(cakename.get(i));
			cakes.setImgThumb(cakeimg.get(i));

			results.add(cakes);
		}

		return results;
	}
	
	//***************************************************************
	//    Method to set values to the GridView using Adapter
	//***************************************************************
	public void settingGridView(ArrayList<CakesonMobile_GridPOJO> ContactArrayList)
	{	
		// Setting values to the GridView using their Adapter Class and Contexts
		gridView.setAdapter(new CakesonMobile_GridAdapter(fragmentManager,context,ContactArrayList));
	}
}
