/*
 * Gathers payment entries and promote entries and turns them into row maps for a list. setListData
 * is the entry point. It first tries XmlParser.readXML on the download URL; if that returns
 * without throwing, it copies XmlParser's static lists into the field arrays, and otherwise it
 * reads the same fields from resource arrays. It then draws distinct random promote indices
 * through getRandomArr, downloads icons through getDrawable when network data is in use, and
 * finally fills list and headerRows. useNetXml ends true only if readXML succeeded and no icon
 * download returned null.
 */
package alvin.sexygirl.clock3;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;

/**
 * Builds the promote list rows in order: a paid header row, one row per payment entry, a free
 * header row, then promote_count randomly chosen promote entries. list, headerRows and useNetXml
 * are read by the caller after setListData returns.
 */
public class DataPrepareThread {
	/**
	 * Row maps built by setListData; once created, the same object is kept across calls.
	 */
	public ArrayList<Map<String, Object>> list=null;
	/**
	 * List positions of the header rows, 0 and payment_num + 1, added only when there is at least
	 * one payment entry.
	 */
	public HashSet<Integer> headerRows=null;
	public boolean useNetXml=false;
	private Context context=null;

	
	/**
	 * Parallel arrays indexed by payment entry; paymentIconUrls and paymentDrawables are only
	 * assigned on the network path.
	 */
	String[] paymentIcons=null;
	String[] paymentTitles=null;
	String[] paymentLinks=null;
	String[] paymentRanks=null;
	String[] paymentIconUrls=null;
    Drawable[] paymentDrawables=null;
		
	
    /**
     * Same parallel layout for promote entries, except promoteDrawables, which is indexed by draw
     * order (0..promote_count-1) rather than by promote index.
     */
    String[] promoteIcons=null;
    String[] promoteTitles=null;
    String[] promoteLinks=null;
    String[] promoteRanks=null;
	String[] promoteIconUrls=null;
    Drawable[] promoteDrawables=null;
	
	public DataPrepareThread(Context context)
	{
		this.context=context;
	}
	
	/**
	 * Fetches urlString and decodes it as a Drawable, using name as the stream's source name. Any
	 * exception, including content that is not an InputStream, yields null, which setListData
	 * treats as the signal to stop using network images. The call blocks on the network.
	 */
	private Drawable getDrawable(String urlString,String name)
	{
		
		Drawable d=null;
		try { 
			URL url = new URL(urlString);
			InputStream inputStream = (InputStream)url.getContent();
				
			d = Drawable.createFromStream(inputStream, name);
			inputStream.close();
		}
		catch(Exception e) {
			d = null;
		} 		
		return d;
	}
		
	// Fills ra with distinct random promote indices, skipping this app's own link
	private void getRandomArr(int[] ra,String[] promoteLinks,int num)
	{
		// ra.length must not exceed the number of indices whose link differs from mypackage, or
		// the retry loop below never finds a free index; setListData caps promote_count for this.
		HashSet<Integer> usedIndices=new HashSet<Integer>();		
		for (int i=0;i<ra.length;i++)
		{						
			// Index in 0..num-1, drawn from a new Random on every attempt.
			int k=Math.abs((new Random()).nextInt())%num;		
			String mypackage=context.getResources().getString(R.string.mypackage);	
			// Draw again until the index is unused and not this app's own package.
			while (usedIndices.contains(k)||promoteLinks[k].equals(mypackage))
			{
				k=Math.abs((new Random()).nextInt())%num;
			}
			usedIndices.add(k);
			ra[i]=k;			
		}		
	}
		
	public boolean setListData()
	{
		try {
			// Any exception, whether from building the parser or from reading, selects the
			// resource fallback.
			String xmlhttp=context.getString(R.string.downloadurl);
			XmlParser xmlParser=new XmlParser(context);
			xmlParser.readXML(xmlhttp);
			useNetXml=true;			
		}
		catch (Exception e)
		{
			useNetXml=false;
		}					
		
		if (useNetXml==false)
		{
				// Resource ranks are int arrays turned into strings so both paths feed the same
				// "rank"+value drawable lookup below.
				promoteIcons = context.getResources().getStringArray(R.array.promoteIcon);
		        promoteTitles = context.getResources().getStringArray(R.array.promoteTitle);
		        promoteLinks = context.getResources().getStringArray(R.array.promoteLink);
		        promoteRanks=new String[promoteIcons.length];      														
				int[] intpromoteRanks = context.getResources().getIntArray(R.array.promoteRank);
				for (int i=0;i<intpromoteRanks.length;i++)
				{					
					promoteRanks[i]=intpromoteRanks[i]+"";
				}				
				
				paymentIcons = context.getResources().getStringArray(R.array.paymentIcon);
				paymentTitles = context.getResources().getStringArray(R.array.paymentTitle);
				paymentLinks = context.getResources().getStringArray(R.array.paymentLink);
		        paymentRanks=new String[paymentIcons.length];				
				int[] intpaymentRanks = context.getResources().getIntArray(R.array.paymentRank);
				for (int i=0;i<intpaymentRanks.length;i++)
				{					
					paymentRanks[i]=intpaymentRanks[i]+"";
				}				
				
		}
		else
		{
			// Each list is copied into an array of its own size; the payment arrays are then
			// indexed together, as are the promote arrays, so each group is expected to share one
			// length.
			paymentIcons = new String[XmlParser.paymentIcons.size()];
			XmlParser.paymentIcons.toArray(paymentIcons);
	        paymentTitles =new String[ XmlParser.paymentTitles.size()];
	        XmlParser.paymentTitles.toArray(paymentTitles);		        
	        paymentLinks =new String[ XmlParser.paymentLinks.size()];
	        XmlParser.paymentLinks.toArray(paymentLinks);
	        paymentRanks =new String[ XmlParser.paymentRanks.size()];
	        XmlParser.paymentRanks.toArray(paymentRanks);  
	        paymentIconUrls =new String[XmlParser.paymentIconUrls.size()];
		    XmlParser.paymentIconUrls.toArray(paymentIconUrls);
						
			
			promoteIcons = new String[XmlParser.promoteIcons.size()];
			XmlParser.promoteIcons.toArray(promoteIcons);
			promoteTitles =new String[ XmlParser.promoteTitles.size()];
			XmlParser.promoteTitles.toArray(promoteTitles);		        
			promoteLinks =new String[ XmlParser.promoteLinks.size()];
	        XmlParser.promoteLinks.toArray(promoteLinks);
	        promoteRanks =new String[ XmlParser.promoteRanks.size()];
	        XmlParser.promoteRanks.toArray(promoteRanks);
	        promoteIconUrls =new String[XmlParser.promoteIconUrls.size()];
		    XmlParser.promoteIconUrls.toArray(promoteIconUrls);   
		}
		
		// promote_count is capped at the number of promote entries other than this app's own,
		// because getRandomArr needs that many distinct indices and skips this app's link.
		int promote_count=Integer.parseInt(context.getResources().getString(R.string.promote_num));
		int payment_num=paymentIcons.length;
		int promote_num=promoteIcons.length;
		// Each promote link equal to mypackage lowers other_num. Example: with 10 entries, one of
		// them this app's own, other_num is 9; a promote_num resource of 12 is cut to 9, while 5
		// is kept.
		int other_num=promote_num;
		for (int i=0;i<promote_num;i++)
		{
			if (promoteLinks[i].equals(context.getResources().getString(R.string.mypackage)))
			{
				other_num--;
			}
		}
		
		if (promote_count>=other_num)
		{
			promote_count=other_num;
		}

		int[] randomArr=new int[promote_count];
		
		getRandomArr(randomArr,promoteLinks,promote_num);
		
		if( useNetXml == true )
		{
			// Payment icons are fetched in list order. The first null download sets useNetXml to
			// false and stops this loop, and the rows then use resource images.
			paymentDrawables = new Drawable[payment_num];
			for(int i=0;i<payment_num;i++ )
			{
				paymentDrawables[i] = getDrawable(paymentIconUrls[i],paymentIcons[i]);
				if (paymentDrawables[i] == null)
				{
					useNetXml=false;
					break;
				}
				
			}
			
			// Only the drawn promote entries are fetched, so slot i belongs to randomArr[i]. This
			// loop still runs after a payment failure, but the rows check useNetXml and use
			// resource images anyway.
			promoteDrawables = new Drawable[promote_count];
			for(int i=0;i<promote_count;i++ )
			{
				promoteDrawables[i] = getDrawable(promoteIconUrls[randomArr[i]],promoteIcons[randomArr[i]]);
				if (promoteDrawables[i] == null)
				{
					useNetXml=false;
					break;
				}
			}
		}		
		
		// Existing list and headerRows are cleared rather than replaced, so anyone holding the
		// references sees the new contents.
		if (list == null || headerRows == null) {
			list = new ArrayList<Map<String, Object>>();
			headerRows = new HashSet<Integer>();
		} else {
			list.clear();
			headerRows.clear();
		}		
		
		// With payment_num 3 the rows are: 0 header, 1 to 3 payment entries, 4 free header, then
		// promote rows from 5. With no payment entries, neither header is added and the list holds
		// only promote rows.
		if (payment_num > 0)
		{
			 Map<String, Object> map = new HashMap<String, Object>();
		     map.put("title",  context.getResources().getString(R.string.recommendpay1));
		     map.put("content",  context.getResources().getString(R.string.recommendpay2));  
		     map.put("link", paymentLinks[0]);  	     
		     list.add(map);		 
		     headerRows.add(0);
		}
		
		for (int i=0;i<payment_num;i++)
		{
			 Map<String, Object> map = new HashMap<String, Object>();
			 // Icon and star images are looked up by name among mypackage's drawables, and
			 // getIdentifier returns 0 when no such drawable exists. For example, rank "4" gives
			 // the name "rank4".
			 int resImg=context.getResources().getIdentifier(paymentIcons[i],"drawable",context.getResources().getString(R.string.mypackage));
			 int resStar=context.getResources().getIdentifier("rank"+paymentRanks[i],"drawable",context.getResources().getString(R.string.mypackage));
			 map.put("title",  paymentTitles[i]);
			 // A downloaded Drawable is stored only while the network path is still active;
			 // otherwise "img" holds the resource id, so consumers must accept either an Integer
			 // or a Drawable.
			 if (useNetXml == false||paymentDrawables==null||paymentDrawables[i] == null)
			 {				 
			     map.put("img", resImg);
			 }
			 else
			 {				 
				 map.put("img", paymentDrawables[i]);
			 }			 
		     map.put("link", paymentLinks[i]);  		     
		     map.put("rank", resStar);  
		     list.add(map);
		 
		}
				
		
		if (payment_num > 0)
		{
			 Map<String, Object> map = new HashMap<String, Object>();
		     map.put("title",  context.getResources().getString(R.string.recommendfree1));
		     map.put("content",  context.getResources().getString(R.string.recommendfree2));  
		     // The free header takes promoteLinks[0], which need not be one of the drawn entries.
		     map.put("link", promoteLinks[0]);  
		     list.add(map);
		 
		     headerRows.add(payment_num+1);
		}		
		
		for(int i=0;i<promote_count;i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			int resImg=context.getResources().getIdentifier(promoteIcons[randomArr[i]],"drawable",context.getResources().getString(R.string.mypackage));
			int resStar=context.getResources().getIdentifier("rank"+promoteRanks[randomArr[i]],"drawable",context.getResources().getString(R.string.mypackage));
			map.put("title",  promoteTitles[randomArr[i]]);
			if (useNetXml == false||promoteDrawables==null||promoteDrawables[i] == null)
			 {				 
			     map.put("img", resImg);
			 }
			 else
			 {				 
				 map.put("img", promoteDrawables[i]);
			 }			 
		    map.put("link", promoteLinks[randomArr[i]]);  
		    map.put("rank", resStar);  
		    list.add(map);
		    
		}				
		// Returns true whenever it completes; failures after the XML step surface as exceptions
		// rather than as false.
		return true;		
	}
}
