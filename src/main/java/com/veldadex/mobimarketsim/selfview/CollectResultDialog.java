/*
 * Shows a short message saying whether an item was collected or a collection was cancelled, and
 * closes itself two seconds after being shown. The choice of message is fixed at construction and
 * read once in onCreate. Touching outside also closes it.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseDismissDialog;

public class CollectResultDialog extends BaseDismissDialog implements View.OnClickListener
{
    Context context;
    /**
     * Defaults to true, so the one-argument constructor always shows the success text.
     */
    boolean collectSuccess=true;
    public CollectResultDialog(Context context)
    {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fine_goods_collection);
        setCanceledOnTouchOutside(true);
        BazirimTextView tvResult = findViewById(R.id.tv_collect_result);
        // A false flag selects the cancel-collection text instead.
        if(collectSuccess)
        {
            tvResult.setText(context.getResources().getString(R.string.collect_success));
        }else
        {
            tvResult.setText(context.getResources().getString(R.string.cancel_collect_success));
        }
    }

    @Override
    public void show()
    {
        super.show();

        // Each show call starts its own background thread that sleeps 2000 ms and then calls
        // dismiss, so showing twice schedules two dismiss calls.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    Thread.sleep(2000);
                    dismiss();
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
            }
        }).start();

    }

    public CollectResultDialog(Context context, boolean collectSuccess)
    {
        super(context);
        this.context = context;
        this.collectSuccess = collectSuccess;
    }

    @Override
    public void dismiss(){
        super.dismiss();
    }

    @Override
    public void onClick(View view)
    {

    }
}
