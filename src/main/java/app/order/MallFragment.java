/*
 * Shows the mall as a web page. The fragment inflates its layout and sets the WebView to UTF-8,
 * JavaScript, DOM storage and fixed 100 percent text zoom. It blocks long-press and loads
 * ApiConfig.mallUrl. Pull-to-refresh only plays its animation and closes it after two seconds; the
 * page is not reloaded.
 */
package app.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.norvalor.tg.R;

import app.config.ApiConfig;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 功能：商城
 */
public class MallFragment extends BaseFragment {

    public SmartRefreshLayout refreshLayout;
    public WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_mall, container, false);
        RecyclerView mallRecycler = view.findViewById(R.id.recycleview_mall); //商品列表
        refreshLayout = view.findViewById(R.id.refreshLayout);
        webView =  view.findViewById(R.id.wb_faxian);

        // The current time in milliseconds is appended as the number query parameter, so each load
        // requests a distinct URL that a cached copy cannot match.
        long number = System.currentTimeMillis();
        //编码格式
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setDomStorageEnabled(true);
        //禁止长按复制内容
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override

            public boolean onLongClick(View view) {

                // Returning true consumes the long press, so the WebView never starts text
                // selection or its copy menu.
                return true;

            }

        });
        webView.loadUrl(ApiConfig.mallUrl + "?number="+number);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                ((SmartRefreshLayout) layout).finishRefresh(2000);
            }
        });
        return view;
    }
}
