/*
 * Lets the user pick a courier company from a popup list loaded from an XML asset and type a
 * tracking number, then hands both on. onCreate reads the launch extras, loads the courier list
 * with initExpressDatas, then builds the popup in initPop, whose adapter reads that list. Tapping
 * the company field opens the popup, and picking a row fills the field and records the courier id.
 * The title bar's finish button checks both fields. It then either returns them as a result or
 * starts OrderDetailActivity, depending on how the screen was opened.
 */
package la.meizhi.app.gogal.activity.order;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ExpressInfo;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.PopupFloatWindow;

public class LogisticsInfoInputActivity extends BaseActivity {

    private EditText company;
    private EditText index;
    private PopupFloatWindow pfw;
    /**
     * Courier entries parsed from express_data.xml; the popup adapter indexes into this list
     * directly for its rows and clicks.
     */
    private List<ExpressInfo> expList = null;
    private boolean isFromDetail;
    private String orderSn;
    private int orderId;
    private boolean isBuyList;
    /**
     * Courier id set only by a popup selection, so it stays null when no row has been picked.
     */
    private String logisId;
    /**
     * Boolean extra; true means the caller expects a result instead of a new OrderDetailActivity
     * being started.
     */
    public static final String INTENT_EXTRA_FROM_DETAIL = "intent.extra.from.detail";
    /**
     * Keys under which the courier name, tracking number and courier id are passed on.
     */
    public static final String INTENT_EXTRA_EXPRESS_NAME = "intent.extra.express.name";
    public static final String INTENT_EXTRA_EXPRESS_NUMBER = "intent.extra.express.number";
    public static final String INTENT_EXTRA_EXPRESS_ID = "intent.extra.express.id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_input);
        setTitleText(R.string.logistics_title);
        setRightTextBtn(R.string.finish, finishListener);
        // Order extras are read only when not opened from the detail view, because only that path
        // forwards them to a new OrderDetailActivity.
        isFromDetail = getIntent().getBooleanExtra(INTENT_EXTRA_FROM_DETAIL,false);
        if(!isFromDetail){
            orderId = getIntent().getIntExtra("orderId",0);
            orderSn = getIntent().getStringExtra("orderSn");
            isBuyList = getIntent().getBooleanExtra("isAlreadyBuy",false);
        }
        company = (EditText) findViewById(R.id.input_company);
        index = (EditText) findViewById(R.id.input_index);
        company.setOnClickListener(companyListener);
        // initExpressDatas must run before initPop, because the popup's adapter reads expList for
        // its row count.
        initExpressDatas();
        initPop();
    }
    private OnClickListener companyListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the soft keyboard, then shows the courier popup centred on screen.
            hideKeyboard(v);
            pfw.showAtLocation(Gravity.CENTER, 0, 0);
        }
    };
    private OnClickListener  finishListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String expName = company.getText().toString();
            String expNum = index.getText().toString();
            // The company is checked before the number, so with both empty only the company toast
            // appears and the screen stays open.
            if (expName == null || expName.isEmpty()) {
                Toast.makeText(LogisticsInfoInputActivity.this, "请填写快递公司", Toast.LENGTH_SHORT).show();
            } else if (expNum == null || expNum.isEmpty()) {
                Toast.makeText(LogisticsInfoInputActivity.this, "请填写快递单号", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent;
                // Opened from the detail screen: the name, number and id go back to the caller
                // with OrderDetailActivity.EXPRESS as the result code.
                if(isFromDetail){
                    intent = new Intent();
                    intent.putExtra(INTENT_EXTRA_EXPRESS_NAME,expName);
                    intent.putExtra(INTENT_EXTRA_EXPRESS_NUMBER,expNum);
                    intent.putExtra(INTENT_EXTRA_EXPRESS_ID,logisId);
                    LogisticsInfoInputActivity.this.setResult(OrderDetailActivity.EXPRESS,intent);
                }else{
                    // Otherwise a new OrderDetailActivity is opened, forwarding the order id,
                    // serial and bought flag received at launch along with the courier data.
                    intent = new Intent(LogisticsInfoInputActivity.this, OrderDetailActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("orderSn",orderSn);
                    intent.putExtra("isAlreadyBuy",isBuyList);
                    intent.putExtra(INTENT_EXTRA_EXPRESS_NAME,expName);
                    intent.putExtra(INTENT_EXTRA_EXPRESS_NUMBER,expNum);
                    intent.putExtra(INTENT_EXTRA_EXPRESS_ID,logisId);
                    startActivity(intent);
                }
                // Both valid paths close this screen.
                finish();
            }
        }
    };
    /**
     * Builds the popup once: a white, full-width ListView with grey dividers and a selector drawn
     * on top, bound to MyAdapter over expList. Selecting a row copies its name into the company
     * field, stores its id in logisId and closes the popup.
     */
    private void initPop() {
        pfw = new PopupFloatWindow(this);
        ListView listView = new ListView(this);
        listView.setBackgroundResource(R.color.white);
        listView.setSelector(R.drawable.listview_item_bg_selector);
        listView.setDrawSelectorOnTop(true);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(params);
        listView.setDivider(new ColorDrawable(Color.GRAY));
        pfw.initWindow(listView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        MyAdapter adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                company.setText(expList.get(position).expName);
                logisId = expList.get(position).expId;
                pfw.dismiss();
            }
        });
    }

    /**
     * Parses the bundled express_data.xml with a SAX parser driven by XmlParserHandler and takes
     * the handler's list as expList. Any exception is caught with no action, leaving expList as it
     * was.
     */
    private void initExpressDatas() {
        AssetManager am = getAssets();
        try {
            InputStream in = am.open("express_data.xml");
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XmlParserHandler handler = new XmlParserHandler();
            parser.parse(in, handler);
            in.close();
            expList = handler.getDataList();
        } catch (Exception e) {

        }
    }

    /**
     * Adapter that shows each courier's name; getItemId returns 0 for every row, so the click
     * handler goes by position.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return expList.size();
        }

        @Override
        public Object getItem(int position) {
            return expList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Fresh rows are inflated and their name view cached in a holder; recycled rows reuse
            // the holder kept in the tag.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = View.inflate(LogisticsInfoInputActivity.this, R.layout.listview_item_express, null);
                vh.name = (TextView) convertView.findViewById(R.id.name_express);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.name.setText(expList.get(position).expName);
            return convertView;
        }


        class ViewHolder {
            TextView name;
        }
    }
}
