/*
 * Fetches JSON listings over plain URL connections and turns them into bean objects kept in shared
 * static lists. GetDateFromUrl reads a whole response body as UTF-8 text and returns an empty
 * string on any failure. Each loader calls it, treats "" as no data, parses the expected array and
 * appends one bean per element to its own list. Nothing here clears those lists, so a repeated
 * call appends to whatever is already there. Only GetZhuanTiBeanFromDate caches the raw response,
 * in ThemeActivity.settingSharedPreferences, and falls back to it when a fetch returns nothing.
 */
package com.ixmerex.bean;

import android.content.SharedPreferences;
import android.util.Log;

import com.ixmerex.activity.JuSystem;
import com.ixmerex.activity.ThemeActivity;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpURLTools
{
	/**
	 * Each list is filled by exactly one loader below: nine goods by GetHomeGoodsFromDate, super
	 * goods by GetSuperGoodsFromDate, shopping goods by GetCatsFromDate, brands by
	 * GetBrandGoodsFromDate, topics by GetZhuanTiBeanFromDate and menu entries by getShoppingDate.
	 * Being final fixes the reference, not the contents.
	 */
	public final static List<GoodsBean> Array_NineGoods = new ArrayList <GoodsBean> ();
	public final static List<GoodsBean> Array_SuperGoods = new ArrayList <GoodsBean> ();
	public final static List<GoodsBean> Array_Shoppinggoods = new ArrayList <GoodsBean> ();
	public final static List<BrandBean> Array_Brandgoods = new ArrayList <BrandBean> ();
	public final static LinkedList<ZhuanTiBean> Array_ZhuanTiBean = new LinkedList<ZhuanTiBean>();
	public final static LinkedList<ShoppingBean> Array_Shopping = new LinkedList<ShoppingBean>();

    public final static List<String> Array_Seek = new ArrayList <String> ();
    /**
     * Unlike the lists above, these two are not final, so the field itself can be pointed at a new
     * list.
     */
    public static LinkedList<SimilarGoodsBean> Array_Similar_goods = new LinkedList<SimilarGoodsBean>();
    public static LinkedList<SimilarDapeiBean> Array_Similar_dapei = new LinkedList<SimilarDapeiBean>();
	//9块9链接基础代码
	public static final String app_id = "YOUR_APP_ID";
	/**
	 * The query ends in cid=, so GetHomeGoodsFromDate appends its argument directly as the
	 * category value. The JuSystem values are read once, when the class initialises.
	 */
	public static final String jkj = "http://jkjby.shop.example/jkjby/view/list_api.php?app_id="+app_id+"&app_oid="+JuSystem.getImei()+"&app_version="+JuSystem.getAppVersionName()+"&app_channel=oppo&cid=";
	//9块9淘宝链接
	public static final String tao_url = "http://cloud.shop.example/goto/item.php?app_id="+app_id+"&app_oid="+JuSystem.getImei()+"&app_version="+JuSystem.getAppVersionName()+"&app_channel=oppo&sche=taonine_anzhong&id=";
	public static final String onetao_url = "http://jkjby.shop.example/jkjby/view/nine_web/index.php?app_id="+app_id+"&sche=taonine_anzhong";
	public static final String superbuy_url = "http://app.api.shop.example/tb99/iphone/API/app_qipa.php#/-index/1";
	public static final String todaybuy_url = "http://app.api.shop.example/newapps/html_app/tb_qp.php?app_id="+app_id+"&sche=fenjiujiu";
	
	/**
	 * The category is fixed at 0 in the URL, and GetBrandGoodsFromDate takes no argument to change
	 * it.
	 */
	public static final String brand_url = "http://zhekou.shop.example/etao/view/pinpaizuidijia_cid_date.php?cid=0";
	//搜索商品链接
	public static final String search_url = "http://cloud.shop.example/searchtb/search.php?app_id="+app_id+"&app_oid="+JuSystem.getImei()+"&app_version="+JuSystem.getAppVersionName()+"&app_channel=oppo&q=";

    /**
     * Reads the response one byte at a time into a growing buffer, then decodes it. Any exception,
     * such as a bad URL or a network or read failure, is printed and leaves the result as "". A
     * read that fails partway also yields "", not the partial text, because datestr is only
     * assigned after the loop ends.
     */
    public static String GetDateFromUrl(String mUrl){
        String datestr  = "";
        InputStream is = null;
        try {
            URL pageUrl = new URL(mUrl);
            //获取url
            URLConnection uc = pageUrl.openConnection();
            //绑定url
            is = uc.getInputStream();
            //拿到流
            BufferedInputStream bis = new BufferedInputStream(is);

            // 50 is only the starting capacity; the buffer grows as bytes are appended.
            ByteArrayBuffer baf = new ByteArrayBuffer(50);
            int current = 0;
            //循环获取每一条数据
            while ((current = bis.read()) != -1)
            {
                // read() returns 0 to 255, or -1 at the end, so the cast keeps exactly the byte
                // that was read.
                baf.append((byte) current);
            }

            // Decoding runs only after the full body is collected, so a multi-byte UTF-8 character
            // is never split.
            datestr = new String(baf.toByteArray(),"utf-8");
            baf.clear();
            bis.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A failure while reading still closes the stream, which lets the connection go.
            try {
                if (is != null) is.close();
            } catch (Exception e) {
            }
        }
        return datestr;
    }
	/**
	 * 专题列表
	 */
	public static String GetZhuanTiBeanFromDate(){
		String url ="http://app.api.shop.example/tb99/iphone/zhuanti.php";
		String Json_date = "";
		String date = GetDateFromUrl(url);
		// A failed fetch falls back to the last response stored under ZhuanTiBean_date. A
		// successful fetch overwrites that entry first, so the cache holds the most recent
		// non-empty response.
		if (date.equals("")) {
			if(!ThemeActivity.settingSharedPreferences.getString("ZhuanTiBean_date", "").equals("")){
				date=ThemeActivity.settingSharedPreferences.getString("ZhuanTiBean_date", "");
			}
		}else {
			SharedPreferences.Editor editor = ThemeActivity.settingSharedPreferences.edit();
			editor.putString("ZhuanTiBean_date", date);
			editor.commit();
		}
		// The response must be a top-level array of objects. If an element is malformed, parsing
		// stops there, but the items already added stay in Array_ZhuanTiBean.
		if (!date.equals("")) {
			try {
				JSONArray dataArray = new JSONArray(date);
				int length = dataArray.length();
				for (int i = 0; i < length; i++) {
					ZhuanTiBean goods = new ZhuanTiBean();
					JSONObject object = dataArray.getJSONObject(i);
					// Each key is copied only when present, so an absent key leaves that bean
					// field null.
					if (object.has("title")) {
						goods.setTitle(object.optString("title"));
					}
					if (object.has("open")) {
						goods.setOpen(object.optString("open"));
					}
					if (object.has("pic_s_url")) {
						System.out.println("url---" + object.optString("pic_s_url"));
						goods.setPic_s_url(object.optString("pic_s_url"));
					}
					if (object.has("showtime")) {
						goods.setShowtime(object.optString("showtime"));
					}
					if (object.has("des")) {
						goods.setDes(object.optString("des"));
					}
					if (object.has("addtime")) {
						goods.setAddtime(object.optString("addtime"));
					}
					if (object.has("pic_s_type")) {
						goods.setPic_s_type(object.optString("pic_s_type"));
					}
					if (object.has("detail_url")) {
						goods.setDetail_url(object.optString("detail_url"));
					}
					if (object.has("detail_content")) {
						goods.setDetail_content(object.optString("detail_content"));
					}
					Array_ZhuanTiBean.add(goods);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return Json_date;
	}
	
	/**
	 * 从服务器获取商品列表
	 */
	public static void GetHomeGoodsFromDate(String mUrl){
		// mUrl becomes the category value after jkj's trailing cid=; for example, an argument of 5
		// requests ...&cid=5.
		String url = jkj+mUrl;
		String date = GetDateFromUrl(url);
		Log.v("Log", url);
		if (!date.equals("")) {
			try {
				JSONObject jsonobject = new JSONObject(date);
				// The response must be an object whose list member holds the array. If list is
				// absent, getString throws, the exception is caught below and nothing is added.
				String data = jsonobject.getString("list");
				JSONArray jsonarray = new JSONArray(data);
				int length = jsonarray.length();
				for (int i = 0; i < length; i++) {
					GoodsBean goods = new GoodsBean();
					JSONObject object = jsonarray.getJSONObject(i);
					if (object.has("num_iid")) {
						goods.setNum_iid(object.optString("num_iid"));
					}
					if (object.has("title")) {
						goods.setTitle(object.optString("title"));
					}
					if (object.has("pic_url")) {
						// The size suffix is appended to the raw URL, so a pic_url of abc.jpg
						// becomes abc.jpg_250x250.jpg.
						goods.setPic_url(object.optString("pic_url")+"_250x250.jpg");
					}
					if (object.has("origin_price")) {
						goods.setOrigin_price(object.optString("origin_price"));
					}
					if (object.has("now_price")) {
						goods.setNow_price(object.optString("now_price"));
					}
					if (object.has("discount")) {
						goods.setDiscount(object.optString("discount"));
					}
					if (object.has("total_love_number")) {
						goods.setTotal_love_number(object.optString("total_love_number"));
					}
					Array_NineGoods.add(goods);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Parses the same list-wrapped shape as the home loader, but reads brand_url and fills
	 * Array_Brandgoods with BrandBean entries.
	 */
	public static void GetBrandGoodsFromDate(){
		String date = GetDateFromUrl(brand_url);
		if (!date.equals("")) {
			try {
				JSONObject jsonobject = new JSONObject(date);
				String data = jsonobject.getString("list");
				JSONArray jsonarray = new JSONArray(data);
				int length = jsonarray.length();
				for (int i = 0; i < length; i++) {
					BrandBean goods = new BrandBean();
					JSONObject object = jsonarray.getJSONObject(i);
					if (object.has("comment")) {
						goods.setComment(object.optString("comment"));
					}
					if (object.has("title")) {
						goods.setTitle(object.optString("title"));
					}
					if (object.has("pic_url")) {
						goods.setPic_url(object.optString("pic_url")+"_250x250.jpg");
					}
					if (object.has("price")) {
						goods.setPrice(object.optString("price"));
					}
					if (object.has("seller_name")) {
						goods.setSeller_name(object.optString("seller_name"));
					}
					if (object.has("url")) {
						goods.setUrl(object.optString("url"));
					}
					Array_Brandgoods.add(goods);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * mUrl is only a category id, concatenated unencoded into this endpoint. The item parsing
	 * matches GetHomeGoodsFromDate, but results go to Array_SuperGoods.
	 */
	public static void GetSuperGoodsFromDate(String mUrl){
		String url = "http://jkjby.shop.example/jkjby/view/tmzk19_9_api.php?cid=" + mUrl;
		String date = GetDateFromUrl(url);
		if (!date.equals("")) {
			try {
				JSONObject jsonobject = new JSONObject(date);
				String data = jsonobject.getString("list");
				JSONArray jsonarray = new JSONArray(data);
				int length = jsonarray.length();
				for (int i = 0; i < length; i++) {
					GoodsBean goods = new GoodsBean();
					JSONObject object = jsonarray.getJSONObject(i);
					if (object.has("num_iid")) {
						goods.setNum_iid(object.optString("num_iid"));
					}
					if (object.has("title")) {
						goods.setTitle(object.optString("title"));
					}
					if (object.has("pic_url")) {
						goods.setPic_url(object.optString("pic_url")+"_250x250.jpg");
					}
					if (object.has("origin_price")) {
						goods.setOrigin_price(object.optString("origin_price"));
					}
					if (object.has("now_price")) {
						goods.setNow_price(object.optString("now_price"));
					}
					if (object.has("discount")) {
						goods.setDiscount(object.optString("discount"));
					}
					if (object.has("total_love_number")) {
						goods.setTotal_love_number(object.optString("total_love_number"));
					}
					Array_SuperGoods.add(goods);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	


	/**
	 * key names which member of the menu response holds the array, so the same endpoint can serve
	 * several menus. If the key is absent, getString throws and nothing is added.
	 */
	public static void getShoppingDate(String key){


        String url = "http://jkjby.shop.example/jkjby/view/tmzk_menu_api.php";
        String date = GetDateFromUrl(url);
        if (!date.equals("")) {
            try {
                JSONObject jsonobject = new JSONObject(date);
                String data = jsonobject.getString(key);
                JSONArray jsonarray = new JSONArray(data);
                int length = jsonarray.length();
                for (int i = 0; i < length; i++) {
                    ShoppingBean goods = new ShoppingBean();
                    JSONObject object = jsonarray.getJSONObject(i);

                    if (object.has("name")) {
                        goods.setName(object.optString("name"));
                    }
                    if (object.has("cid")) {
                        goods.setCid(object.optString("cid"));
                    }
                    Array_Shopping.add(goods);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}

    /**
     * The response must be an array, and index picks the element whose list array is read. An
     * empty fetch or an index past the end throws JSONException, which is caught here.
     */
    public static void getSeekDate(int index){
        String data = GetDateFromUrl("http://testapp.shop.example/top_tao/");
        try {
            JSONArray jsonArray=new JSONArray(data);
            JSONArray ja = jsonArray.getJSONObject(index).getJSONArray("list");
            for (int i = 0; i < ja.length(); i++) {
                // Each entry is turned to text, stripped of brackets and quotes, and cut at the
                // first comma. For example, the entry ["shoes","12"] becomes shoes,12 and then
                // shoes.
                String name =ja.optString(i).replace("[","").replace("]","").replace("\"","").split(",")[0];
                Array_Seek.add(name);
                if(name.length()>4){
                    name.substring(0,4);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Builds a paged query from the category, start offset and sort, with a fixed price range of 0
	 * to 200, and returns the server's is_end flag. It returns 0 when the fetch is empty, when
	 * is_end is missing, or when the server sends 0.
	 */
	public static int GetCatsFromDate(String cat_id, int start, String sort){
		int is_end = 0;
		String url = "http://jkjby.shop.example/jkjby/view/tmzk_api.php?cid=" + cat_id + "&start=" +start+"&sort="+sort+"&price=0,200";
		String date = GetDateFromUrl(url);
		Log.i("Log",url);
		if (!date.equals("")) {
			try {
				JSONObject jsonobject = new JSONObject(date);
				 // is_end is read before list, so it is still returned if the list member is
				 // missing or malformed.
				 is_end = jsonobject.optInt("is_end");
				String data = jsonobject.getString("list");
				JSONArray jsonarray = new JSONArray(data);
				int length = jsonarray.length();
				for (int i = 0; i < length; i++) {
					GoodsBean goods = new GoodsBean();
					JSONObject object = jsonarray.getJSONObject(i);
					// This endpoint sends item_id, pic_path, price and price_with_rate. They map
					// onto the same GoodsBean fields that the other loaders fill from num_iid,
					// pic_url, origin_price and now_price.
					if (object.has("item_id")) {
						goods.setNum_iid(object.optString("item_id"));
					}
					if (object.has("title")) {
						goods.setTitle(object.optString("title"));
					}
					if (object.has("pic_path")) {
						goods.setPic_url(object.optString("pic_path")+"_250x250.jpg");
					}
					if (object.has("price")) {
						goods.setOrigin_price(object.optString("price"));
					}
					if (object.has("price_with_rate")) {
						goods.setNow_price(object.optString("price_with_rate"));
					}
					if (object.has("discount")) {
						goods.setDiscount(object.optString("discount"));
					}
					Array_Shoppinggoods.add(goods);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return is_end;
	}

    /**
     * Reads the data member rather than list, and keeps picture URLs as sent, without the size
     * suffix the other goods loaders add.
     */
    public static void GetSimilarGoodsFromDate(String cid){
        String url = "http://cloud.shop.example/items/dbck.php?id=" + cid;
        String date = GetDateFromUrl(url);
        if (!date.equals("")) {
            try {
                JSONObject jsonobject = new JSONObject(date);
                String data = jsonobject.getString("data");
                JSONArray jsonarray = new JSONArray(data);
                int length = jsonarray.length();
                for (int i = 0; i < length; i++) {
                    SimilarGoodsBean goods = new SimilarGoodsBean();
                    JSONObject object = jsonarray.getJSONObject(i);
                    if (object.has("num_iid")) {
                        goods.setNum_iid(object.optString("num_iid"));
                    }
                    if (object.has("title")) {
                        goods.setTitle(object.optString("title"));
                    }
                    if (object.has("pic_url")) {
                        goods.setPic_url(object.optString("pic_url"));
                    }
                    if (object.has("origin_price")) {
                        goods.setOrigin_price(object.optString("origin_price"));
                    }
                    if (object.has("now_price")) {
                        goods.setNow_price(object.optString("now_price"));
                    }
                    Array_Similar_goods.add(goods);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses exactly like GetSimilarGoodsFromDate, but against a different endpoint, and fills
     * Array_Similar_dapei.
     */
    public static void GetSimilarDapeiFromDate(String cid){
        String url = "http://cloud.shop.example/items/tjdp.php?id=" + cid;
        String date = GetDateFromUrl(url);
        if (!date.equals("")) {
            try {
                JSONObject jsonobject = new JSONObject(date);
                String data = jsonobject.getString("data");
                JSONArray jsonarray = new JSONArray(data);
                int length = jsonarray.length();
                for (int i = 0; i < length; i++) {
                    SimilarDapeiBean goods = new SimilarDapeiBean();
                    JSONObject object = jsonarray.getJSONObject(i);
                    if (object.has("num_iid")) {
                        goods.setNum_iid(object.optString("num_iid"));
                    }
                    if (object.has("title")) {
                        goods.setTitle(object.optString("title"));
                    }
                    if (object.has("pic_url")) {
                        goods.setPic_url(object.optString("pic_url"));
                    }
                    if (object.has("origin_price")) {
                        goods.setOrigin_price(object.optString("origin_price"));
                    }
                    if (object.has("now_price")) {
                        goods.setNow_price(object.optString("now_price"));
                    }
                    Array_Similar_dapei.add(goods);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

  	/**
  	 * Percent-encodes text for use in a query string with UTF-8; for example, "a b" becomes "a+b".
  	 * On UnsupportedEncodingException the input is returned unchanged.
  	 */
  	public static String GetEncode(String text) {
  		try {
  			text = URLEncoder.encode(text, "UTF-8");
  		} catch (UnsupportedEncodingException e) {
  			e.printStackTrace();
        }
  		return  text;
  	}


}
