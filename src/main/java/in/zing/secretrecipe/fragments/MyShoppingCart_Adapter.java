/*
 * Backs the shopping cart list, where each row shows one item's category, name, unit price,
 * quantity and thumbnail. The constructor works out one subtotal per item into lsSubTot, and
 * getView binds rows and writes the grand total into the txtMainTot view the caller passes in.
 * Tapping a quantity opens a shared QuickAction popup offering 1 to 10. A choice updates the row's
 * text, the item, lsSubTot, the cart table row and the total. Deleting removes the cart table row
 * and calls MyShoppingCart_Fragment.settingListView to rebuild the list.
 */
package in.zing.secretrecipe.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.R;

import java.util.ArrayList;

import utils.db_functions.DBAdapter;
import utils.db_functions.StaticDBFunctions;
import utils.quickaction.ActionItem;
import utils.quickaction.QuickAction;

@SuppressLint("InflateParams")
public class MyShoppingCart_Adapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Static, so it is shared by every instance, and the latest constructor call replaces the list
	 * they all read.
	 */
	private static ArrayList<CakesonMobile_GridPOJO> ContactArrayList;
	Context context;
	FragmentManager fragmentManager;
	Common_Functions com;
	StaticDBFunctions sdb;
	DBAdapter db;
	Fragment act;
	/**
	 * Holds one subtotal per item, with index i for item i, and modifyMainTot sums it, so it must
	 * keep the same length and order as ContactArrayList.
	 */
	ArrayList<Double> lsSubTot;
	ArrayList<TextView> lsTxtSubTot = new ArrayList<TextView>();
	/**
	 * lsTxtqty, lsTxtSubTotal and lsTxtName each get one view per getView call, in the same order,
	 * so a single index picks the quantity, price and name views of one bound row.
	 */
	ArrayList<TextView> lsTxtqty = new ArrayList<TextView>();
	ArrayList<TextView> lsTxtSubTotal = new ArrayList<TextView>();
	ArrayList<TextView> lsTxtName = new ArrayList<TextView>();
	QuickAction quickAction1;// for Qty
	TextView txtMainTot;
	double mainTot;

	public MyShoppingCart_Adapter(FragmentManager fragment,Context context,ArrayList<CakesonMobile_GridPOJO> results,Fragment act,TextView txtMainTot) {
		//Main Constructor
		this.context = context;
		fragmentManager = fragment;
		com = new Common_Functions(context);
		sdb = new StaticDBFunctions(context);
		db = new DBAdapter(context);
		ContactArrayList = results;
		this.lsSubTot = new ArrayList<Double>();
		// One subtotal per cart row, in list order: getView binds only the rows on screen.
		for (CakesonMobile_GridPOJO row : results) {
			// Example: price "12.50" and quantity "2" give 25.0, and a string that does not parse
			// makes valueOf throw NumberFormatException.
			this.lsSubTot.add(Double.valueOf(row.getCakePrice()) * Integer.valueOf(row.getCakeQty()));
		}
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.quickAction1 = new QuickAction(this.context,1);//for qty
		this.act = act;
		this.txtMainTot = txtMainTot;
		mainTot=0;
		
		// There are ten quantity choices, and each action ID from 1 to 10 equals the quantity it
		// shows, because showQtyMenu uses the ID directly as the new quantity.
		ActionItem nextItem 	= new ActionItem(1, "   1   ");
		ActionItem prevItem 	= new ActionItem(2, "   2   ");
		ActionItem upItem 		= new ActionItem(3, "   3   ");
		ActionItem downItem 	= new ActionItem(4, "   4   ");
		ActionItem nextItem1 	= new ActionItem(5, "   5   ");
		ActionItem prevItem1 	= new ActionItem(6, "   6   ");
		ActionItem upItem1 		= new ActionItem(7, "   7   ");
		ActionItem downItem1 	= new ActionItem(8, "   8   ");
		ActionItem nextItem2 	= new ActionItem(9, "   9   ");
		ActionItem prevItem2= new ActionItem(10, "  10   ");
		
		
		
		quickAction1.addActionItem(nextItem);
		quickAction1.addActionItem(prevItem);
		quickAction1.addActionItem(upItem);
		quickAction1.addActionItem(downItem);
		quickAction1.addActionItem(nextItem1);
		quickAction1.addActionItem(prevItem1);
		quickAction1.addActionItem(upItem1);
		quickAction1.addActionItem(downItem1);
		quickAction1.addActionItem(nextItem2);
		quickAction1.addActionItem(prevItem2);
		
	}

	@Override
	public int getCount() {
		return ContactArrayList.size();
	}

	@Override
	public Object getItem(int location) {
		return ContactArrayList.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {	
		super.notifyDataSetChanged();
		ContactArrayList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row reuses the ViewHolder kept in its tag, so the views are looked up only
		// when a row is first inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.my_shoppingcart_item,null);
			holder = new ViewHolder();
			holder.txtCatName = (TextView) convertView.findViewById(R.id.txt_ShoppingCartCatName);
			holder.txtCakeName = (TextView) convertView.findViewById(R.id.txt_ShoppingCartCakeName);
			holder.txtPrice = (TextView) convertView.findViewById(R.id.txt_ShoppingCartPrice);
			holder.txtQuantity = (TextView) convertView.findViewById(R.id.txt_ShoppingCartQuantity);
			holder.imgPic = (ImageView) convertView.findViewById(R.id.img_ShoppingCartThumb);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar_ShoppingCart);
			holder.imgDelItem = (ImageView) convertView.findViewById(R.id.img_ShoppingCartClose);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		// The static-data helper is opened and closed around each category-name lookup for the
		// row's category ID.
		sdb.open();
		holder.txtCatName.setText("#"+sdb.getCategoryName(String.valueOf(ContactArrayList.get(position).getCat_ID())));
		sdb.close();
		holder.txtCakeName.setText(ContactArrayList.get(position).getCakeName());
		this.lsTxtName.add(holder.txtCakeName);
		// The delete icon's tag holds the item's serial as a string for the delete call, the name
		// view's tag holds the serial for the quantity handler, and the quantity view's tag holds
		// the unit price that the handler multiplies.
		holder.imgDelItem.setTag(ContactArrayList.get(position).getSelSno().toString());
		holder.txtCakeName.setTag(ContactArrayList.get(position).getSelSno());
		holder.txtPrice.setText(com.getString(R.string.strCurrency)+" "+ContactArrayList.get(position).getCakePrice());
		holder.txtQuantity.setTag(ContactArrayList.get(position).getCakePrice());
		holder.txtQuantity.setText(ContactArrayList.get(position).getCakeQty());
		this.lsTxtqty.add(holder.txtQuantity);
		this.lsTxtSubTotal.add(holder.txtPrice);
		Double unitPrice = Double.valueOf(ContactArrayList.get(position).getCakePrice());
		double subTot = unitPrice * (Integer.valueOf(ContactArrayList.get(position).getCakeQty()));
		this.lsTxtSubTot.add(holder.txtQuantity);
		// This running sum is replaced at the end of getView, when modifyMainTot recomputes the
		// total from lsSubTot.
		mainTot = mainTot + subTot;
		
		
		String imageThumbUrl = ContactArrayList.get(position).getImgThumb();
		AQuery aq = new AQuery(context);
	     // The image is cached in memory and on file, the row's progress bar shows while it loads,
	     // and the launcher drawable is the fallback.
	     aq.id(holder.imgPic).progress(holder.progressBar).image(imageThumbUrl,true, true, 0,R.drawable.ic_launcher_new);
	     System.out.println("Image Id.."+ContactArrayList.get(position).getImgThumb());
		
		holder.imgDelItem.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// This deletes the cart row keyed by the serial in the icon's tag; the adapter's
				// list is left as is, and settingListView in MyShoppingCart_Fragment is called to
				// rebuild the cart view.
				db.open();
				db.deleteCartRow(v.getTag().toString());
				db.close();
				MyShoppingCart_Adapter.this.notifyDataSetChanged();
				MyShoppingCart_Fragment.settingListView();
				
			}
		});
		
		
		holder.txtQuantity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// indexOf finds the first entry equal to the tapped view, and the same index in
				// the parallel lists gives that row's price and name views.
				int indexTag = lsTxtqty.indexOf(v);
				showQtyMenu(lsTxtqty.get(indexTag),lsTxtSubTotal.get(indexTag),lsTxtName.get(indexTag));
			}
		});
		
		
		modifyMainTot();
		
		return convertView;
	}

	static class ViewHolder {
		TextView txtCakeName;
		TextView txtCatName;
		TextView txtSubTot;
		TextView txtPrice;
		TextView txtQuantity;

		ImageView imgPic;
		ImageView imgDelItem;

		ProgressBar progressBar;

	}

	
	
	
	//----------------------------------For Qty-------------------------------------------
	/** Quantity for Listing (Show Popup)*/
    private void showQtyMenu(final TextView qtyView,final TextView subTotalView,final TextView txtName) {
  	  // One popup is shared by every row, and each call replaces its click listener, so a choice
  	  // applies to the row whose quantity was tapped last.
  	  this.quickAction1.show(qtyView);
  	  
  	  quickAction1.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) { 
          	  // The action ID is the quantity, so choosing "3" on unit price 12.5 sets the text to
          	  // 3 and the subtotal to 37.5.
          	  qtyView.setText(String.valueOf(actionId));
          	  Double unitPrice = Double.valueOf(qtyView.getTag().toString());
          	  // The row is the one whose serial getView last put in the name view's tag.
          	  int indexVal = 0;
          	  while (!ContactArrayList.get(indexVal).getSelSno().equals(txtName.getTag())) indexVal++;
          	System.out.println("Unit Price"+ (unitPrice*actionId));
          	  System.out.println("Total Rupees"+ unitPrice * actionId);
          	  subTotalView.setText(com.getString(R.string.strCurrency)+" "+String.valueOf(unitPrice * actionId));
          	  // The index found above keeps lsSubTot and the item list in step with the new
          	  // quantity.
          	  lsSubTot.set(indexVal, unitPrice * actionId);
          	  ContactArrayList.get(indexVal).setCakeQty(String.valueOf(actionId));
          	 
          	 db.open();
          	 // Saves the new quantity to the cart row keyed by the serial, between an open and a
          	 // close of the database.
          	 db.modifyCartRow(txtName.getTag().toString(), actionId);
          	 db.close();
          	  
          	  modifyMainTot();
          	  
            }
        });
  	  
  	  quickAction1.setOnDismissListener(new QuickAction.OnDismissListener() {
            @Override
            public void onDismiss() {
          	  
            }
        }, act);
    }//end of showQtyMenu
    
  //for main tot update always
    protected void modifyMainTot() {
    	// The total is reset first so that it is the sum of lsSubTot alone, not added onto the sum
    	// getView built; for example, subtotals 25.0 and 37.5 show as the currency string followed
    	// by "62.50".
    	mainTot=0;
  	  for (int i = 0; i < this.lsSubTot.size(); i++) {
			mainTot=mainTot + this.lsSubTot.get(i);
					}
  	   txtMainTot.setText(com.getString(R.string.strCurrency)+" "+String.valueOf(roundOffTo2DecPlaces(mainTot)));
	}
    
    /** Round Off Value to 2 Decimal Places */
    private String roundOffTo2DecPlaces(double val) 
    {
        // Uses the default locale, so the decimal separator follows the device's settings; 62.5
        // becomes "62.50" and 0 becomes "0.00".
        return String.format("%.2f", val);         
    }
}
