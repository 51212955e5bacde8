/*
 * Shows a customer screen with three lists that are never visible together: important (VIP)
 * customers, entries returned by the at-me request, and all customers filtered by a letter chosen
 * from three letter grids. onCreateView wires every view and must finish before any listener or
 * task runs, because they all read the fields it fills; it also starts the first VIP fetch, and
 * onResume returns to the VIP tab each time. Each list has its own 1-based page counter and clear
 * flag: refresh sets the page to 1 and the flag to true, and load-more raises the page and sets
 * the flag to false. The AsyncTasks fetch JSON off the UI thread, and onPostExecute, running on
 * the UI thread, uses the flag to replace or append. Swipe actions on the all-customers list set
 * or cancel VIP status or delete a customer and then refetch, and an intent popup filters the
 * loaded customers by their percent value.
 */
package net.alrerex.negotiation.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import net.obdario.negotiation.R;
import net.alrerex.negotiation.activity.AddNewCustomerActivity;
import net.alrerex.negotiation.activity.MyFriendActivity;
import net.alrerex.negotiation.activity.SearchCustomerActivity;
import net.alrerex.negotiation.animation.MyAnimations;
import net.alrerex.negotiation.bean.AtMeCustomerBean;
import net.alrerex.negotiation.bean.CustomerBean;
import net.alrerex.negotiation.cinterface.OnAddCustomerBBClickListerner;
import net.alrerex.negotiation.customer.AtMeCustmerDetailActivity;
import net.alrerex.negotiation.customer.CustomerInfoActivity;
import net.alrerex.negotiation.model.UserInfo;
import net.alrerex.negotiation.utils.DialogTool;
import net.alrerex.negotiation.utils.HttpData;
import net.alrerex.negotiation.utils.JSONUtils;
import net.alrerex.negotiation.utils.SystemUtils;
import net.alrerex.negotiation.view.AlertDialog.AlertDialog;
import net.alrerex.negotiation.view.XListView;
import net.alrerex.negotiation.view.swipe.SwipeMenu;
import net.alrerex.negotiation.view.swipe.SwipeMenuCreator;
import net.alrerex.negotiation.view.swipe.SwipeMenuItem;
import net.alrerex.negotiation.view.swipe.SwipeMenuListView;
import net.alrerex.nogotiation.adapter.AtMeAdapter;
import net.alrerex.nogotiation.adapter.CustomerAdapter;
import net.alrerex.nogotiation.adapter.GridViewItemAdapter;
import net.alrerex.nogotiation.adapter.VipCustomerAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the search, add, tab and filter buttons; onClick dispatches
 * on the view id.
 */
@SuppressLint("ResourceAsColor")
public class CustomerFragment extends Fragment implements OnClickListener {

	/**
	 * buttomView is the underline under the tabs that slideView moves between tab offsets.
	 */
	private View mainView, buttomView;
	private RadioGroup rg;
	/**
	 * Read by slideView as the start of the underline animation, so callers set it only after
	 * calling slideView: 0 is VIP, 1 is @, 2 is all customers.
	 */
	private int currIndex;// 当前页卡编号
	private GridView gd1;
	/**
	 * The three letter rows feed gd1, gd2 and gd3; each clicked cell's text becomes the pinYin
	 * filter.
	 */
	private String[] items1 = new String[]{"A", "B", "C", "D", "E",
			"F", "G", "H", "I", "J"};
	/**
	 * The blank first and last entries pad this row to the 11 columns set on gd2; tapping one sets
	 * pinYin to the empty string, the same value the ALL cell sends.
	 */
	private String[] items2 = new String[]{"", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S",""};
	/**
	 * "ALL" and "0-9" are rewritten by the gd3 click handler before use, to "" and "#"
	 * respectively.
	 */
	private String[] items3 = new String[]{"ALL", "T", "U","V", "W", "X","Y", "Z", "0-9"};
	private GridViewItemAdapter gridViewItemAdapter, gridViewItemAdapter2,gridViewItemAdapter3;
	private GridView gd2, gd3;
    /**
     * Sent as the first parameter of every GetCustomerListTask, including those started by
     * refresh, load-more and the swipe actions, so the letter filter persists across them.
     */
    private String pinYin = ""; //拼音
    /**
     * Holds the filter value from before the latest grid tap, so a tap on the cell that is already
     * selected triggers no refetch.
     */
    private String chooseZiMu = "";
	/**
	 * 1-based page numbers for the @, all-customers and VIP lists; tasks read them when they run,
	 * so they must be set before execute.
	 */
	private int pageA = 1,pageC = 1, pageI = 1;
    private RadioButton atRb;

    @SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// Inflated without a parent because the fragment returns the view and the framework
		// attaches it.
		mainView = inflater.inflate(R.layout.fragment_customer, null);

        WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		// ActivityWidth must be set here before initLineView and slideView, which size and place
		// the underline from it.
		ActivityWidth = wm.getDefaultDisplay().getWidth();

		mainView.findViewById(R.id.search).setOnClickListener(this);
		mainView.findViewById(R.id.add).setOnClickListener(this);

		rg = (RadioGroup) mainView.findViewById(R.id.customer_radiogroup);
		mainView.findViewById(R.id.rb_important).setOnClickListener(this);
		mainView.findViewById(R.id.rb_all).setOnClickListener(this);
		atRb = (RadioButton) mainView.findViewById(R.id.rb_at);
        imRb = (RadioButton) mainView.findViewById(R.id.rb_important);

		// The tab label is set in code, overriding whatever text the layout gives rb_at.
		atRb.setText("@过我");
		atRb.setOnClickListener(this);

		noResultImg = (TextView) mainView.findViewById(R.id.customer_no_result);

		// Order matters: the list views must exist before the first VIP task's onPostExecute
		// touches them, initDatas must run before the intent popup reads mIntentArr, and findViews
		// must run before onClick uses the filter button and buttons_tv.
		initLineView(mainView);
		initGridView(mainView);
		getImportantView(mainView);
		getCustomersView(mainView);
		getAtView(mainView);
		initDatas();
		MyAnimations.initOffset(getActivity());
		intent_choose = (TextView) mainView.findViewById(R.id.intent_choose);
		intent_choose.setVisibility(View.GONE);
		findViews(mainView);

		 // isClearImp starts true, so this first VIP page replaces the adapter contents rather
		 // than appending.
		 new GetVipCustomerTask().execute(String.valueOf(pageI),String.valueOf(perpage));

        showVipList();
        setGridViewVisibility(View.GONE);
		return mainView;
	}

	/**
	 * Fills two parallel 8-entry tables: mIntentArr holds the labels shown in the wheel,
	 * mIntentList holds the bare percent at the same index.
	 */
	private void initDatas() {
		mIntentArr = new String[8];

		mIntentArr[0] = "0%（客户已无意向）";
		mIntentArr[1] = "5%（与对接人取得联系）";
		mIntentArr[2] = "15％（已发送资料给客户或初步洽谈）";
		mIntentArr[3] = "25％（与关键人面谈，并有继续洽谈意愿）";
		mIntentArr[4] = "40%（已深入交换合作框架内容）";
		mIntentArr[5] = "60%（已就合同商务条款达成一致，并发出合同）";
		mIntentArr[6] = "90%（已签订合同）";
		mIntentArr[7] = "100％（付款到账，保持跟进）";

		// Index i here must match label i in mIntentArr; the popup's confirm button looks up both
		// by the wheel position.
		mIntentList.add("0");
		mIntentList.add("5");
		mIntentList.add("15");
		mIntentList.add("25");
		mIntentList.add("40");
		mIntentList.add("60");
		mIntentList.add("90");
		mIntentList.add("100");
	}

    private SwipeMenuListView cusomer_lv;
    private CustomerAdapter cadapter = null;
    /**
     * Backing list for the all-customers tab, handed to CustomerAdapter at construction and filled
     * in place by getData.
     */
    private List<CustomerBean> customers = new ArrayList<>();
	/**
	 * Customers the intent filter searches; after a successful all-customers load it is the very
	 * same list object as customers.
	 */
	private List<CustomerBean> intentcustomer = new ArrayList<>();

    private Dialog chooseCustomerDialog;

	private TextView noResultImg,buttons_tv;
    /**
     * Page size sent with every paged request and used in the load-more checks.
     */
    private int perpage = 20;

    /**
     * Sets up the all-customers list: pull-to-refresh, load-more paging, a swipe menu per row and
     * a tap that opens the customer detail screen.
     */
    private void getCustomersView(View v) {
        cusomer_lv = (SwipeMenuListView) v.findViewById(R.id.all_customer_lv);

		//加载更多数据
		cusomer_lv.setPullLoadEnable(true);
		//刷新列表
		cusomer_lv.setPullRefreshEnable(true);
		//监听回调接口方法
		cusomer_lv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts at page 1, and the true clear flag makes the response replace
				// the current rows.
				pageC = 1;
				isClearCus = true;
				/**
				 * 刷新列表
				 */
				new GetCustomerListTask().execute(pinYin, "");
			}

			@Override
			public void onLoadMore() {
				// More pages are requested only while every page so far came back full: with
				// perpage 20 and pageC 1, 20 rows asks for page 2, while 35 rows on page 2 (fewer
				// than 40) shows the all-loaded toast.
				int customerSize = customers.size();
				if (customerSize >= pageC*perpage) {
					++pageC;
					isClearCus = false;
					new GetCustomerListTask().execute(pinYin, "");
				} else {
					Toast.makeText(getActivity(), "数据已全部加载!", Toast.LENGTH_SHORT).show();
					cusomer_lv.stopLoadMore();//加载更多停止
				}
			}
		});

        // Each row's menu depends on its view type: type 0 gets the add-to-favourite item, type 1
        // the remove item, and any other type gets only delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                switch (menu.getViewType()) {
                    case 0:
                        createMenuNormal(menu);
                        break;
                    case 1:
                        createMenuVip(menu);
                        break;
                }

                // Delete is always added last, so for types 0 and 1 it is menu index 1 and the VIP
                // toggle is index 0, which the menu click handler relies on.
                createMenuDelete(menu);

            }
        };
        cusomer_lv.setMenuCreator(creator);

        cadapter = new CustomerAdapter(getActivity(), R.layout.customer_item, customers,true);
		cusomer_lv.setAdapter(cadapter);

        Log.d(TAG, Integer.toString(cadapter.getCount()));

        cusomer_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

                // The click position is shifted down by one before indexing the adapter, so the
                // first customer is expected at position 1.
                CustomerBean customerBean = (CustomerBean) cadapter.getItem(position - 1);

				Intent intent = new Intent(getActivity(),
						CustomerInfoActivity.class);
				Log.e("test", "id3=" + customerBean.getId());
				intent.putExtra("id", customerBean.getId());
                intent.putExtra(TEL, customerBean.getTel());
				intent.putExtra("home_name", customerBean.getName());
				intent.putExtra("home_id", customerBean.getId());
                intent.putExtra("type", customerBean.getType());
                intent.putExtra("brand_id", customerBean.getBrand_id());

                getActivity().startActivity(intent);

            }
        });

        cusomer_lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Unlike the row click, the swipe menu position is used as the adapter index
                // unchanged.
                final CustomerBean bean = (CustomerBean) cadapter.getItem(position);
                switch (index) {
                    case 0:
                        // set or cancel vip
                        isSetOrCancelVip = true;
                        Log.e("test","id=" + bean.getId());
                        pageC = 1;
                        // Only a vip value of exactly "0" or "1" starts a request; any other value
                        // leaves the customer unchanged.
                        if (bean.getVip().equals("0")) {
                            new SetVipCustomerTask().execute(bean.getId());
                        }
                        if (bean.getVip().equals("1")) {
                            new CancelVipCustomerTask().execute(bean.getId());
                        }
                        break;
                    case 1:
                        // delete
                        Log.e("test","id2=" + bean.getId());
                        // Deletion waits for confirmation; the bean is captured as final so the
                        // confirm callback deletes the row that was swiped.
                        new AlertDialog(getActivity()).builder().setMsg("删除本客户后,资料将不存在!")
                                .setPositiveButton("确定", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        new DeleteCustomerTask().execute(bean.getId());
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                            }
                        }).show();

                        break;
                }
            }
        });
	}



	/**
	 * Opens the bottom wheel popup for choosing an intent percent and dims the activity window
	 * while it is up.
	 */
	private void initIntentChoosePopupwindow(View parent) {
		// The popup, its wheel and its button listeners are built only on the first call and
		// reused afterwards; lp is captured here as well.
		if (intentPopupWindow == null) {
			lp = getActivity().getWindow().getAttributes();

			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.popupwindows_intent_choose, null);

			mIntentView = (WheelView) v.findViewById(R.id.id_intent);
			// The wheel shows the 8 labels, so its current item is an index into both mIntentArr
			// and mIntentList.
			mIntentView.setViewAdapter(new ArrayWheelAdapter<>(getActivity(), mIntentArr));
			v.findViewById(R.id.address_choose_cancle).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {

							// Cancel restores full window opacity, undoing the 0.8 dimming applied
							// when the popup opened.
							lp.alpha = 1.0f;
							getActivity().getWindow().setAttributes(lp);

							intentPopupWindow.dismiss();

						}
					});
			v.findViewById(R.id.address_choose_confirm).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// For example, wheel position 3 gives intentString "25" and the label
							// starting "25％", and updateUi then keeps only customers whose percent
							// is "25".
							int position = mIntentView.getCurrentItem();
							intentString = mIntentList.get(position);
							String textsString = mIntentArr[position];
							intent_choose.setText(textsString);
							updateUi(intentString);

							intentPopupWindow.dismiss();
							lp.alpha = 1.0f;
							getActivity().getWindow().setAttributes(lp);
						}

					});

			// 1、view 2、宽度 3、高度
			intentPopupWindow = new PopupWindow(v,
					ViewGroup.LayoutParams.MATCH_PARENT, 550);
			intentPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0,
					0);
		}

		intentPopupWindow.setFocusable(true); // 加上这个popupWindow中的控件才可以接收点击事件
		intentPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

		// Dims the activity window behind the popup; both popup buttons set it back to 1.0.
		lp.alpha = 0.8f;
		getActivity().getWindow().setAttributes(lp);

		intentPopupWindow.update();
	}

	private XListView at_customer_lv;// 过我的

	private AtMeAdapter atAdapter = null;
	private WindowManager.LayoutParams lp;

	protected String[] mIntentArr;

	/**
	 * Sets up the @ list; rows come from GetAtCustomerListTask and a tap opens the detail screen
	 * with the fields of the tapped entry.
	 */
	private void getAtView(View v) {
		at_customer_lv = (XListView) v.findViewById(R.id.at_customer_lv);

		atAdapter = new AtMeAdapter(getActivity());
		at_customer_lv.setAdapter(atAdapter);

		at_customer_lv.setPullRefreshEnable(true);
		at_customer_lv.setPullLoadEnable(true);
		at_customer_lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				pageA = 1;
				isClearAt = true;
				new GetAtCustomerListTask().execute(String.valueOf(pageA),String.valueOf(perpage));
			}

			@Override
			public void onLoadMore() {
				// Load-more here compares the row count against a single page: with perpage 20,
				// any count of 20 or more requests the next page, and fewer shows the all-loaded
				// toast.
				int atSize = customersAt.size();
				if (atSize >= perpage) {
					++pageA;
					isClearAt = false;
					new GetAtCustomerListTask().execute(String.valueOf(pageA),String.valueOf(perpage));
				} else {

					Toast.makeText(getActivity(), "数据已全部加载!",
							Toast.LENGTH_SHORT).show();
					at_customer_lv.stopLoadMore();

				}
			}
		});

		at_customer_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(getActivity(),
						AtMeCustmerDetailActivity.class);

				// Reads from atbeans, which the @ task fills in the same order as customersAt,
				// shifting the position down by one as the other lists do.
				AtMeCustomerBean bean = atbeans.get(position - 1);

				// The AtMe extra of 1 is passed along with each field copied from the bean.
				intent.putExtra("AtMe", 1);
				intent.putExtra("name", bean.getName());
				intent.putExtra("img", bean.getImg());
				intent.putExtra("time", bean.getTime());
				intent.putExtra("loc", bean.getLoc());
				intent.putExtra("content", bean.getContent());
				intent.putExtra("percent", bean.getPercent());
				intent.putExtra("company", bean.getCompany());

				getActivity().startActivity(intent);
			}
		});
	}

	private XListView important_customer_lv;

	private VipCustomerAdapter cadapterVip = null;

	private List<CustomerBean> customersVip = new ArrayList<CustomerBean>();

	public static final String ID = "id";
	public static final String TEL = "tel";
	private static String TAG = "CustomerFragment";

	/**
	 * Fetches one page of VIP customers for the current user; params are the page number and page
	 * size as strings.
	 */
	private class GetVipCustomerTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String page = params[0];
			String perpage = params[1];
			return HttpData.getVipCustomer(UserInfo.getInstance().getName(),
					UserInfo.getInstance().getMd5(),
					page,
					perpage);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only a fetch started after a VIP toggle shows the dialog, and the flag is cleared at
			// once so later fetches stay silent.
			if (isSetOrCancelVip) {
				showProgressDialog("", "刷新数据...");
				isSetOrCancelVip = false;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Both stop calls run before parsing, so the pull indicators end even when the
			// response is empty or malformed.
			important_customer_lv.stopLoadMore();
			important_customer_lv.stopRefresh();

			if (mProgressDialog != null) {
				if (mProgressDialog.isShowing()) {
					dismissProgressDialog();
				}
			}
			if (result != null || !TextUtils.isEmpty(result)) {
				try {

					JSONObject jsonObject = new JSONObject(result);

					String status = JSONUtils.getString(jsonObject, "result",
							"");
					// Status "1" with a non-empty list updates the adapter; on a refresh, any other
					// status empties it.
					if (status.equals("1")) {

						JSONArray customListArr = JSONUtils.getJSONArray(
								JSONUtils.getJSONObject(jsonObject, "data"),
								"lists");

						// An empty lists array leaves the existing rows as they are, even on a
						// refresh.
						if (customListArr.length() > 0) {
							ArrayList<CustomerBean> vip = getVipData(customListArr);
							if (vip != null && vip.size() > 0) {
								// On refresh the accumulated list is emptied first; the adapter
								// receives only the new page plus the clear flag and decides
								// itself whether to replace or append.
								if (isClearImp) {
									customersVip.clear();
								}
								customersVip.addAll(vip);
								cadapterVip.refreshUi(vip,isClearImp);
							}
							if (important_customer_lv.getVisibility() == View.GONE) {
								important_customer_lv
										.setVisibility(View.VISIBLE);
							}
						}

					} else if (isClearImp) {
						customersVip.clear();
						cadapterVip.refreshUi(customersVip, true);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

	}

	/**
	 * Sets up the VIP list with the same refresh and load-more paging rules as the all-customers
	 * list, driven by pageI and isClearImp.
	 */
	private void getImportantView(View v) {
		important_customer_lv = (XListView) v.findViewById(R.id.vip_customer_lv);
		cadapterVip = new VipCustomerAdapter(getActivity(),
				R.layout.customer_item, true);
		important_customer_lv.setAdapter(cadapterVip);
        important_customer_lv.setPullRefreshEnable(true);
		important_customer_lv.setPullLoadEnable(true);
		important_customer_lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				pageI = 1;
				isClearImp = true;
				new GetVipCustomerTask().execute(String.valueOf(pageI),String.valueOf(perpage));
			}

			@Override
			public void onLoadMore() {
				int important = customersVip.size();
				// With perpage 20, 40 loaded rows on pageI 2 requests page 3; 39 rows means the
				// last page was short, so paging stops.
				if (important >= pageI*perpage) {
					++pageI;
					isClearImp = false;
					new GetVipCustomerTask().execute(String.valueOf(pageI),String.valueOf(perpage));
				} else {

					Toast.makeText(getActivity(), "数据已全部加载!",
							Toast.LENGTH_SHORT).show();
					important_customer_lv.stopLoadMore();

				}
			}
		});

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                createMenuDelete(menu);
            }
        };

		important_customer_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                // Like the all-customers list, the first row is expected at click position 1.
                CustomerBean customerBean = (CustomerBean) cadapterVip.getItem(position - 1);

				Intent intent = new Intent(getActivity(),
						CustomerInfoActivity.class);
				intent.putExtra(ID, customerBean.getId());
                intent.putExtra(TEL, customerBean.getTel());
				intent.putExtra("home_name", customerBean.getName());
                intent.putExtra("home_id",customerBean.getId());
                intent.putExtra("type", customerBean.getType());
                intent.putExtra("brand_id", customerBean.getBrand_id());
				getActivity().startActivity(intent);
			}
		});

	}

    /**
     * Builds the add-to-favourite swipe item shown for view type 0 rows; its index 0 maps to the
     * set-VIP action.
     */
    private void createMenuNormal(SwipeMenu menu){
        SwipeMenuItem favouriteItem = new SwipeMenuItem(
                getActivity().getApplicationContext());

        // The width is given in dp and converted, so the item keeps the same physical size on any
        // screen density.
        favouriteItem.setWidth(dp2px(60));

        favouriteItem.setIcon(getActivity().getResources().getDrawable(R.drawable.favourite));

        menu.addMenuItem(favouriteItem);
    }

    /**
     * Builds the remove-favourite swipe item shown for view type 1 rows; its index 0 maps to the
     * cancel-VIP action.
     */
    private void createMenuVip(SwipeMenu menu){

        SwipeMenuItem unfavouriteItem = new SwipeMenuItem(
                getActivity().getApplicationContext());

        unfavouriteItem.setWidth(dp2px(60));

        unfavouriteItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unfavourite));

        menu.addMenuItem(unfavouriteItem);
    }

    /**
     * Builds the delete swipe item; getCustomersView adds it after the VIP item, which makes
     * delete index 1.
     */
    private void createMenuDelete(SwipeMenu menu){
        SystemUtils.print("create delete menu");
        SwipeMenuItem deleteItem = new SwipeMenuItem(
                getActivity().getApplicationContext());

        deleteItem.setWidth(dp2px(60));

        deleteItem.setIcon(getActivity().getResources().getDrawable(R.drawable.delete_new));

        menu.addMenuItem(deleteItem);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private TextView intent_choose;

	/**
	 * Sizes the underline to one seventh of the screen width, 10 px tall with 20 px side margins,
	 * and places it at the VIP tab.
	 */
	private void initLineView(View v) {
		buttomView = v.findViewById(R.id.v_buttom);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ActivityWidth / 7, 10);
		params.setMargins(20, 0, 20, 0);
		buttomView.setLayoutParams(params);
        // currIndex is still 0 at this point, so the animation runs from offset 0 to 0 and the
        // underline simply appears under the VIP tab.
        slideView(0);
		currIndex = 0;
	}

    private RadioButton imRb;

	/**
	 * Tab clicks fetch data only when that tab's adapter is empty, so switching back to a loaded
	 * tab keeps its rows without a new request.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
            startActivity(new Intent(getActivity(), SearchCustomerActivity.class));
			break;
		case R.id.add:
			showChooseCustomerDialog();
			break;
		case R.id.rb_important:
			if (cadapterVip.getCount() <= 0) {
                pageI = 1;
                isClearImp = true;
                new GetVipCustomerTask().execute(String.valueOf(pageI),String.valueOf(perpage));
            }

            // The filter button and its label belong to the VIP and all-customers tabs; the @ tab
            // hides them.
            composerButtonsShowHideButton.setVisibility(View.VISIBLE);
			buttons_tv.setVisibility(View.VISIBLE);
			slideView(0);
			currIndex = 0;
            setGridViewVisibility(View.GONE);

            showVipList();

			break;
		case R.id.rb_at:
			if (atAdapter.getCount() <= 0) {
                pageA = 1;
                isClearAt = true;
                new GetAtCustomerListTask().execute(String.valueOf(pageA),String.valueOf(perpage));
			}

            showAtList();

			// slideView is called before currIndex changes, so the animation starts from the
			// previous tab's offset.
			slideView(1);
			currIndex = 1;
			composerButtonsShowHideButton.setVisibility(View.GONE);
			buttons_tv.setVisibility(View.GONE);
			setGridViewVisibility(View.GONE);

			break;
		case R.id.rb_all:
			if (cadapter.getCount() <= 0) {
                pageC = 1;
                isClearCus = true;
				new GetCustomerListTask().execute(pinYin,"");
			}

            composerButtonsShowHideButton.setVisibility(View.VISIBLE);
            buttons_tv.setVisibility(View.VISIBLE);

            showAllList();

			slideView(2);
			currIndex = 2;
			// The letter grids appear only on the all-customers tab; every other path hides them.
			setGridViewVisibility(View.VISIBLE);
			break;
		case R.id.composer_buttons_show_hide_button:
			initIntentChoosePopupwindow(v);
			break;

		}
	}

	/**
	 * Shows the bottom sheet with the three add-customer choices; the dialog is built once and
	 * reused on later calls.
	 */
	private void showChooseCustomerDialog() {

		if (chooseCustomerDialog == null) {
			chooseCustomerDialog = new Dialog(getActivity(), R.style.dialog);

			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_add_customer, null);
			chooseCustomerDialog.setCanceledOnTouchOutside(true);
			chooseCustomerDialog.setContentView(view);
			Window win = chooseCustomerDialog.getWindow();
			win.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			win.setAttributes(lp);
			view.findViewById(R.id.contact).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), MyFriendActivity.class);
                            startActivity(intent);
							chooseCustomerDialog.dismiss();
						}
					});
			view.findViewById(R.id.brandbussiness).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The brand choice is delegated to the listener given to the
							// constructor and does nothing when that listener is null; the dialog
							// closes either way.
							if (bbListerner != null) {
								bbListerner.OnAddCustomerBBClick();
							}
							chooseCustomerDialog.dismiss();
						}
					});
			view.findViewById(R.id.handadd).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
                            startActivity(new Intent(getActivity(),AddNewCustomerActivity.class));
							chooseCustomerDialog.dismiss();
						}
					});
			view.findViewById(R.id.cancel).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							chooseCustomerDialog.dismiss();

						}
					});
		}

		chooseCustomerDialog.show();
	}

	/**
	 * Turns the VIP lists array into beans, copying each field with "" as the default when a key
	 * is missing.
	 */
	private ArrayList<CustomerBean> getVipData(JSONArray array) {
		ArrayList<CustomerBean> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			CustomerBean bean = new CustomerBean();
			try {
				JSONObject jsonObject = array.getJSONObject(i);
				bean.setId(JSONUtils.getString(array.getJSONObject(i), "id", ""));
				bean.setName(JSONUtils.getString(jsonObject, "name", ""));
				bean.setTel(JSONUtils.getString(jsonObject, "tel", ""));
				bean.setPic_url(JSONUtils.getString(jsonObject, "img_url", ""));
				bean.setPercent(JSONUtils.getString(jsonObject, "percent", ""));
				bean.setContent(JSONUtils.getString(jsonObject, "talk_content",
						""));
				bean.setVip(JSONUtils.getString(array.getJSONObject(i), "vip", ""));
                bean.setType(JSONUtils.getString(jsonObject, "type", ""));
                bean.setBrand_id(JSONUtils.getString(jsonObject, "brand_id", ""));
				list.add(bean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
        SystemUtils.print("vip list size---"+list.size());
		return list;
	}

	/**
	 * Parses one page of customers and merges it into mList: cleared and refilled when isClear is
	 * true, appended otherwise.
	 */
	private List<CustomerBean> getData(List<CustomerBean> mList,JSONArray array,boolean isClear) {
		List<CustomerBean> list = new ArrayList<CustomerBean>();
		for (int i = 0; i < array.length(); i++) {
			CustomerBean bean = new CustomerBean();
			try {
				JSONObject jsonObject = array.getJSONObject(i);
				bean.setId(JSONUtils.getString(array.getJSONObject(i), "id", ""));
				bean.setName(JSONUtils.getString(jsonObject, "name", ""));
				bean.setTel(JSONUtils.getString(jsonObject, "tel", ""));
				bean.setPic_url(JSONUtils.getString(jsonObject, "img_url", ""));
				bean.setPercent(JSONUtils.getString(jsonObject, "percent", ""));
                bean.setType(JSONUtils.getString(jsonObject, "type", ""));
                bean.setBrand_id(JSONUtils.getString(jsonObject, "brand_id", ""));
				// last_talk arrives as a JSON string; when it is longer than one character it is
				// parsed again and its content field becomes the bean's content.
				String s = jsonObject.optString("last_talk");
				if (!TextUtils.isEmpty(s) && s.length() > 1) {
					bean.setContent(new JSONObject(s).optString("content"));
				}
				bean.setVip(JSONUtils.getString(array.getJSONObject(i), "vip", ""));
				list.add(bean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
        // Replacing in place keeps the caller's list object, so the adapter and intentcustomer
        // that hold it see the new rows.
        if(isClear){
            mList.clear();
            mList.addAll(list);
        }else {
            mList.addAll(list);
        }
        Log.e("123","mlist=" + mList);
		// Returns the same mList object passed in, not the local page list.
		return mList;
	}

    /**
     * The three show methods only swap which list is visible; none of them hides noResultImg.
     */
    private void showVipList(){
        if(important_customer_lv.getVisibility() == View.GONE){
            important_customer_lv.setVisibility(View.VISIBLE);
        }
        cusomer_lv.setVisibility(View.GONE);
        at_customer_lv.setVisibility(View.GONE);
    }

    private void showAllList(){
        if(cusomer_lv.getVisibility() == View.GONE){
            cusomer_lv.setVisibility(View.VISIBLE);
        }
        important_customer_lv.setVisibility(View.GONE);
        at_customer_lv.setVisibility(View.GONE);

    }

    private void showAtList(){
        if(at_customer_lv.getVisibility() == View.GONE){
            at_customer_lv.setVisibility(View.VISIBLE);
        }
        cusomer_lv.setVisibility(View.GONE);
        important_customer_lv.setVisibility(View.GONE);
    }

    private void showNoResult(){
        cusomer_lv.setVisibility(View.GONE);
        important_customer_lv.setVisibility(View.GONE);
        at_customer_lv.setVisibility(View.GONE);
        noResultImg.setVisibility(View.VISIBLE);
    }

	/**
	 * Animates the underline horizontally from the current tab's offset to the target tab's;
	 * fill-after keeps it at the end position.
	 */
	private void slideView(int position) {
		TranslateAnimation tran = new TranslateAnimation(calcPosition(currIndex),
				calcPosition(position), 0, 0);
		tran.setDuration(300);
		tran.setFillAfter(true);
		buttomView.startAnimation(tran);
	}

	private int ActivityWidth;

	/**
	 * Offsets are position times (width / 6 + 20): on a 1080 px screen, tab 2 gives 2 × (180 + 20)
	 * = 400 px.
	 */
	private int calcPosition(int position) {
		int p = ActivityWidth / 6;

		int currentPosition = 0;

		for (int i = 0; i < position; i++) {
			currentPosition += p + 20;
		}

		return currentPosition;
	}

	/**
	 * Sets up the three letter grids; a tap in any of them selects that cell, clears the selection
	 * in the other two and refetches when the filter changed.
	 */
	private void initGridView(View v) {

		gd1 = (GridView) v.findViewById(R.id.customer_gridview1);
		gd2 = (GridView) v.findViewById(R.id.customer_gridview2);
		gd3 = (GridView) v.findViewById(R.id.customer_gridview3);

        gridViewItemAdapter3 = new GridViewItemAdapter(getActivity(), items3);
       	gd3.setAdapter(gridViewItemAdapter3);
        gridViewItemAdapter3.setSeclection(0);
        gd3.setSelector(new ColorDrawable(0));
        gd3.setNumColumns(9);
        gd3.setOnItemClickListener(new OnItemClickListener() {

                                           @Override
                                           public void onItemClick(AdapterView<?> parent,
                                                                   View view, int position, long id) {

                                               // Only one cell across the three grids stays
                                               // highlighted at a time.
                                               gridViewItemAdapter3.setSeclection(position);
                                               gridViewItemAdapter.clearSeclection();
                                               gridViewItemAdapter2.clearSeclection();

                                               // The old value is kept before pinYin is
                                               // overwritten, so the comparison below detects a
                                               // real change.
                                               chooseZiMu = pinYin;
                                               pinYin = items3[position];

                                               // The 0-9 cell is sent to the server as "#".
                                               if(pinYin.equals("0-9")){
                                                   pinYin = "#";
                                               }

                                               // The comparison sees "ALL" before it becomes "", so
                                               // a second tap on ALL still differs from the stored
                                               // "" and refetches, while a second tap on a letter
                                               // does nothing.
                                               if(!chooseZiMu.equals(pinYin)){
                                                   pageC = 1;
                                                   // ALL sends an empty pinyin filter, so the server is
                                                   // asked for every customer, and keeps it for the
                                                   // refreshes, pages and deletes that follow.
                                                   if(pinYin.equals("ALL")){
                                                       pinYin = "";
                                                       new GetCustomerListTask().execute("","");
                                                   }else {
                                                       new GetCustomerListTask().execute(pinYin,"");
                                                   }

                                                   // Setting the clear flag after execute still works
                                                   // because onPostExecute, which reads it, runs later
                                                   // on the UI thread.
                                                   isClearCus = true;
                                               }

                                           }
                                       });

        gridViewItemAdapter = new GridViewItemAdapter(getActivity(), items1);
		gd1.setAdapter(gridViewItemAdapter);
        gridViewItemAdapter3.setSeclection(0);
        gd1.setSelector(new ColorDrawable(0));
        // Column counts match the row lengths: 10 for items1, 11 for items2, 9 for items3.
        gd1.setNumColumns(10);
        gd1.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {

									gridViewItemAdapter.setSeclection(position);
									gridViewItemAdapter2.clearSeclection();
                                    gridViewItemAdapter3.clearSeclection();


                                    chooseZiMu = pinYin;
                                    pinYin = items1[position];

                                    // Same rule as the ALL grid: a new letter resets to page 1 and
                                    // replaces the rows; the same letter is ignored.
                                    if(!chooseZiMu.equals(pinYin)){
                                        pageC = 1;
                                        new GetCustomerListTask().execute(pinYin,"");
                                        isClearCus = true;
                                         Log.e("ysz",pinYin);

                                    }

								}
							});
        gridViewItemAdapter2 = new GridViewItemAdapter(getActivity(), items2);
		gd2.setAdapter(gridViewItemAdapter2);
        gridViewItemAdapter3.setSeclection(0);

        gd2.setSelector(new ColorDrawable(0));
        gd2.setNumColumns(11);
        gd2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                gridViewItemAdapter2.setSeclection(position);
                gridViewItemAdapter.clearSeclection();
                gridViewItemAdapter3.clearSeclection();

                chooseZiMu = pinYin;
                // Choosing one of the blank cells sets pinYin to "" and requests the unfiltered
                // list if the filter was set.
                pinYin = items2[position];

                if(!chooseZiMu.equals(pinYin)) {
                    pageC = 1;
                    new GetCustomerListTask().execute(pinYin, "");
                    isClearCus = true;
                }

			}
		});

	}

    /**
     * Applies one visibility to all three letter grids together.
     */
    private void setGridViewVisibility(int visibility){
        gd1.setVisibility(visibility);
        gd2.setVisibility(visibility);
        gd3.setVisibility(visibility);
    }

    /**
     * Every resume puts the screen back on the VIP tab with the grids hidden, whatever tab was
     * shown before.
     */
    @Override
	public void onResume() {
		super.onResume();

        imRb.setChecked(true);

        showVipList();

        setGridViewVisibility(View.GONE);
        slideView(0);
        currIndex = 0;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	private OnAddCustomerBBClickListerner bbListerner;

	/**
	 * The listener is stored for the brand-business choice in the add-customer dialog and may be
	 * null.
	 */
	public CustomerFragment(OnAddCustomerBBClickListerner listener) {
		bbListerner = listener;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

	}

	private PopupWindow intentPopupWindow;
	private WheelView mIntentView;

	protected List<String> mIntentList = new ArrayList<String>();
	private String intentString;

	/**
	 * Filters intentcustomer by exact percent text, counting a blank percent as "0", and pushes
	 * the matches to the all-customers adapter.
	 */
	private void updateUi(String percent) {
		List<CustomerBean> list = new ArrayList<CustomerBean>();
		if (intentcustomer.size() > 0) {
			int length = intentcustomer.size();
			for (int i = 0; i < length; i++) {
				CustomerBean customerBean = intentcustomer.get(i);
				String beanPercent = customerBean.getPercent();

				if (TextUtils.isEmpty(beanPercent)) {
					beanPercent = "0";
				}

				if (beanPercent.equals(percent)) {
					list.add(customerBean);
				}
			}

			// When nothing matches, the adapter receives an empty list and no toast is shown.
			cadapter.reIntentUi(list);

		} else {
			// The toast appears only when no customers are loaded at all.
			Toast.makeText(getActivity(), "该进度下没有客户哦！",
					Toast.LENGTH_SHORT).show();
		}
	}

    /**
     * Fetches one page of the all-customers list; params are the pinyin filter and a keyword,
     * which every caller passes as "".
     */
    private class GetCustomerListTask extends
            AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            String pinyin = params[0];
            String keyword = params[1];

            // pageC is read here at run time, not passed in, so it must be set before execute is
            // called.
            return HttpData.getCustomerList(UserInfo.getInstance().getName(),
                    UserInfo.getInstance().getMd5(), pinyin, keyword, String.valueOf(pageC),String.valueOf(perpage));
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            cusomer_lv.stopRefresh();
            cusomer_lv.stopLoadMore();

            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    dismissProgressDialog();
                }
            }
            if (result != null || !TextUtils.isEmpty(result)) {
                try {

                    JSONObject jsonObject = new JSONObject(result);

                    String status = JSONUtils.getString(jsonObject, "result",
                            "");

                    // A failed first page shows the no-result view; a failed later page steps
                    // pageC back so the next load-more asks for the same page again.
                    if (status.equals("0")) {

                        String errorMsg = JSONUtils.getString(jsonObject, "msg",
                                "");
                        if(pageC == 1){
                            if(noResultImg.getVisibility() == View.GONE){
                                noResultImg.setVisibility(View.VISIBLE);
                            }
                            cusomer_lv.setVisibility(View.GONE);
                        }else {
                            --pageC;
                        }

                    } else {
                        // The clear happens before parsing, and getData clears again when given
                        // the same flag.
                        if(isClearCus){
                            customers.clear();
                        }

                        if(status.equals("1")){
                            JSONArray customListArr = JSONUtils.getJSONArray(
                                    JSONUtils.getJSONObject(jsonObject, "data"),
                                    "lists");

                            List<CustomerBean> cusList = new ArrayList<>();

                            if (customListArr.length() > 0) {
                                // cusList becomes customers itself when the array has rows; for an
                                // empty array it stays a new empty list and the branch below is
                                // skipped.
                                cusList = getData(customers,customListArr,isClearCus);
                            }

                            if (cusList.size() > 0) {

                                if(noResultImg.getVisibility()== View.VISIBLE){
                                    noResultImg.setVisibility(View.GONE);
                                }

                                cusomer_lv.setVisibility(View.VISIBLE);
                                cadapter.refreshUi(cusList,isClearCus);
                                // Makes the intent filter search the rows just loaded.
                                intentcustomer = cusList;
                            }
                        }else {
                            String errorMsg = JSONUtils.getString(jsonObject, "msg",
                                    "");

                            // Any status other than "0" or "1" hides the list behind the no-result
                            // view.
                            if(noResultImg.getVisibility()== View.GONE){
                                noResultImg.setVisibility(View.VISIBLE);
                                cusomer_lv.setVisibility(View.GONE);
                            }
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

	/**
	 * atbeans and customersAt receive the same beans in the same order: atbeans serves row clicks,
	 * customersAt the load-more count and the adapter.
	 */
	private List<AtMeCustomerBean> atbeans = new ArrayList<AtMeCustomerBean>();
    private ArrayList<AtMeCustomerBean> customersAt = new ArrayList<>();

    /**
     * The clear flags start true so the first response for each list replaces rather than appends.
     */
    private boolean isClearAt = true,isClearImp = true;

    /**
     * Fetches the at-me entries for a page and fills atbeans and customersAt from the msg_list
     * array.
     */
    private class GetAtCustomerListTask extends
			AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String page = params[0];
			// Only the page parameter is sent; the second parameter is not read.
			return HttpData.atMe(page);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			at_customer_lv.stopLoadMore();
			at_customer_lv.stopRefresh();

			if (mProgressDialog != null) {
				if (mProgressDialog.isShowing()) {
					dismissProgressDialog();
				}
			}
			if (result != null || !TextUtils.isEmpty(result)) {
				try {

					JSONObject jsonObject = new JSONObject(result);

					String status = JSONUtils.getString(jsonObject, "result",
							"");

					// Shows the server message; a failed first page shows the no-result view, a
					// failed later page steps pageA back.
					if (status.equals("0")) {

						String errorMsg = JSONUtils.getString(jsonObject, "msg",
								"");

						Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT)
								.show();
                        if(pageA == 1){
                            if(noResultImg.getVisibility() == View.GONE){
                                noResultImg.setVisibility(View.VISIBLE);
                                at_customer_lv.setVisibility(View.GONE);
                            }
                        }else {
                            --pageA;
                        }

					} else if (status.equals("1")) {
						JSONObject dataObject = JSONUtils.getJSONObject(jsonObject, "data");

						String notices= dataObject.optString("msg_list");

						JSONArray msgList = JSONUtils.getJSONArray(dataObject,
								"msg_list");
						// Both lists are cleared only on a refresh or the first load, before the
						// new rows are added.
						if (isClearAt) {
							atbeans.clear();
							customersAt.clear();
						}

						if(msgList.length() > 0){
							for (int i = 0;i < msgList.length();i++) {

								AtMeCustomerBean bean = new AtMeCustomerBean();

								JSONObject msgObject = msgList
										.getJSONObject(i);
								// Each entry combines three nested objects: user_info gives the
								// face and real name, talk_info the location, time, content and
								// percent, cust_info the customer name, image and company.
								JSONObject userInfo =	JSONUtils.getJSONObject(msgObject, "user_info");
								String atFace = JSONUtils.getString(userInfo,
										"face", "");
								bean.setAtFace(atFace);

								String atName = JSONUtils.getString(
										userInfo, "real_name", "");

								bean.setAtName(atName);

								JSONObject talkInfo =JSONUtils.getJSONObject(msgObject, "talk_info");

								String loc = JSONUtils.getString(
										talkInfo, "loc", "");

								bean.setLoc(loc);

								String add_time = JSONUtils.getString(
										talkInfo, "add_time", "");

								bean.SetTime(add_time);
								String content = JSONUtils.getString(
										talkInfo, "content", "");
								bean.setContent(content);

								String percent = JSONUtils.getString(
										talkInfo, "percent", "");
								bean.setPercent(percent);

								JSONObject custInfo =JSONUtils.getJSONObject(msgObject, "cust_info");

								String name = JSONUtils.getString(
										custInfo, "name", "");
								bean.setName(name);

								String img = JSONUtils.getString(
										custInfo, "img", "");
								bean.setImg(img);

								String company = JSONUtils.getString(
										custInfo, "company", "");
								bean.setCompany(company);

                                atbeans.add(bean);

                                customersAt.add(bean);

                            }
                        }

                        if(customersAt.size() > 0){
                            if(noResultImg.getVisibility()== View.VISIBLE){
                                noResultImg.setVisibility(View.GONE);
                            }

                            // The adapter gets the whole accumulated list together with the clear
                            // flag; when the list ends up empty the adapter is not called.
                            atAdapter.refreshUi(customersAt,isClearAt);
                        }

					} else {
						String errorMsg = JSONUtils.getString(jsonObject, "msg",
								"");

						if(noResultImg.getVisibility() == View.GONE){
							noResultImg.setVisibility(View.VISIBLE);
							at_customer_lv.setVisibility(View.GONE);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	private ImageView composerButtonsShowHideButton;

	private boolean areButtonsShowing;
	private RelativeLayout composerButtonsWrapper;

	/**
	 * Looks up the filter button, its label and the button wrapper; routing the button's clicks to
	 * onClick opens the intent popup.
	 */
	private void findViews(View v) {

		composerButtonsWrapper = (RelativeLayout) v
				.findViewById(R.id.composer_buttons_wrapper);
		composerButtonsShowHideButton = (ImageView) v
                .findViewById(R.id.composer_buttons_show_hide_button);

		buttons_tv = (TextView) v
                .findViewById(R.id.buttons_tv);

		composerButtonsShowHideButton.setOnClickListener(this);

	}

	private void setListener() {
		composerButtonsShowHideButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				if (!areButtonsShowing) {
					MyAnimations.startAnimationsIn(composerButtonsWrapper, 300);
					composerButtonsShowHideButton.setImageDrawable(getResources().getDrawable(
							R.drawable.filter));
				} else {
					MyAnimations.startAnimationsOut(composerButtonsWrapper, 300);
					composerButtonsShowHideButton.setImageDrawable(getResources().getDrawable(
							R.drawable.filter_dark));
				}
				areButtonsShowing = !areButtonsShowing;
			}
		});

		for (int i = 0; i < composerButtonsWrapper.getChildCount(); i++) {
			final Button smallIcon = (Button) composerButtonsWrapper.getChildAt(i);
			smallIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					final int position = composerButtonsWrapper
							.indexOfChild(smallIcon);

					updateUi(smallIcon.getText().toString().replace("%", ""));

					composerButtonsShowHideButton.setImageDrawable(getResources().getDrawable(
							R.drawable.filter_dark));

					areButtonsShowing = !areButtonsShowing;
					smallIcon.startAnimation(MyAnimations.getMaxAnimation(400));
					for (int i = 0; i < composerButtonsWrapper.getChildCount(); i++) {
						if (i != position) {
							Button smallIcon = (Button) composerButtonsWrapper.getChildAt(i);
							smallIcon.startAnimation(MyAnimations.getMiniAnimation(300));
						}
					}
					MyAnimations.startAnimationsOut(composerButtonsWrapper, 300);

					smallIcon.startAnimation(MyAnimations.getMaxAnimation(300));
					composerButtonsShowHideButton.setImageDrawable(getResources().getDrawable(
							R.drawable.filter_dark));

				}

			});
		}
	}

    /**
     * Converts dp to pixels with the screen density, for example 60 dp at density 3.0 gives 180
     * px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private ProgressDialog mProgressDialog;

	/**
	 * Creates one non-cancelable progress dialog on the first call and reuses it, updating title
	 * and message each time.
	 */
	private void showProgressDialog(String strTitle, String strMessage) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setCancelable(false);
		}

		mProgressDialog.setTitle(strTitle);
		mProgressDialog.setMessage(strMessage);

		if (!mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		mProgressDialog.show();
	}

	private void dismissProgressDialog() {
		DialogTool.dismissDialog(mProgressDialog);
	}

    /**
     * Deletes the customer with the given id and, on success, reloads the all-customers list with
     * the current letter filter and page.
     */
    private class DeleteCustomerTask extends
            AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String id = params[0];

            return HttpData.DeleteCustomer(id);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null || !TextUtils.isEmpty(result)) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = JSONUtils.getString(jsonObject, "result", "");

                    if (status.equals("0")) {

                        String errorMsg = JSONUtils.getString(jsonObject, "msg",
                                "");

                        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT)
                                .show();
                    } else if (status.equals("1")) {
                        Toast toast = Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // Only while isDeleteImportant is true does success reload the VIP list
                        // instead, and the flag is then reset.
                        if (isDeleteImportant) {
                            new GetVipCustomerTask().execute(String.valueOf(pageI), String.valueOf(perpage));
                            isDeleteImportant = false;
                        } else {
                            new GetCustomerListTask()
                                    .execute(pinYin,"");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    private boolean isDeleteImportant = false;
    private boolean isCancelImportant = false;
    /**
     * Cancels the VIP status of the given customer; only a result of "1" shows a toast and
     * triggers a reload, and any other response is ignored silently.
     */
    private class CancelVipCustomerTask extends
            AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            Log.e("test","id=233333333333333333");
            String customerId = params[0];
            return HttpData.cancleImportant(customerId);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null && !result.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String str = JSONUtils.getString(jsonObject, "result", "");
                    if (str.equals("1")) {

                        Toast.makeText(getActivity(), "该客户已取消重点！",
                                Toast.LENGTH_SHORT).show();
                        // With isCancelImportant false the all-customers list is reloaded, so its
                        // rows show the updated VIP state and swipe menu.
                        if (isCancelImportant) {
                            isCancelImportant = false;
                            new GetVipCustomerTask().execute(String.valueOf(pageI),String.valueOf(perpage));
                        } else {
                            new GetCustomerListTask()
                                    .execute(pinYin,"");
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }


	/**
	 * Marks the given customer as VIP; status "0" shows the server message and "1" reloads the
	 * all-customers list with the current filter.
	 */
	private class SetVipCustomerTask extends
			AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String cust_id = params[0];

			return HttpData.SetVipCustomer(cust_id);

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null || !TextUtils.isEmpty(result)) {

				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = JSONUtils.getString(jsonObject, "result", "");

					if (status.equals("0")) {
						String errorMsg = JSONUtils.getString(jsonObject, "msg",
								"");
						Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT)
								.show();
					} else if (status.equals("1")) {
                        Toast toast = Toast.makeText(getActivity(), "添加成功", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                        new GetCustomerListTask()
                                .execute(pinYin,"");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Set by a swipe VIP action and consumed by the next GetVipCustomerTask to show its progress
	 * dialog once.
	 */
	private boolean isSetOrCancelVip = false;

	/**
	 * Clear flag for the all-customers list; true makes the next GetCustomerListTask response
	 * replace the rows instead of appending.
	 */
	private boolean isClearCus = true;

}
