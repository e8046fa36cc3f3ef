// Stand-in for the Amir RecyclerView library: an androidx RecyclerView adapter whose work is done by B4A subs.
package com.aghajari.rv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.PanelWrapper;

public class Amir_RVAdapter extends AbsObjectWrapper<RecyclerView.Adapter<RecyclerView.ViewHolder>> {
    public static final int LOOP_NEVER = 0;

    public void Initialize(final BA ba, String eventName, int loop) {
        final String event = eventName.toLowerCase();
        setObject(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public int getItemCount() {
                return (Integer) ba.raiseEvent(Amir_RVAdapter.this, event + "_getitemcount");
            }

            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                FrameLayout layout = new FrameLayout(parent.getContext());
                layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                final PanelWrapper panel = ConvertToWrapper(new PanelWrapper(), layout);
                ba.raiseEvent(Amir_RVAdapter.this, event + "_oncreateviewholder", panel, viewType);
                final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(layout) {
                };
                layout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ba.raiseEvent(Amir_RVAdapter.this, event + "_onitemclick", panel, holder.getAdapterPosition());
                    }
                });
                return holder;
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ba.raiseEvent(Amir_RVAdapter.this, event + "_onbindviewholder", ConvertToWrapper(new PanelWrapper(), holder.itemView), position);
            }
        });
    }
}
