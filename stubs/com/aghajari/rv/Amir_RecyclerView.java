// Stand-in for the Amir RecyclerView library: an androidx RecyclerView showing its rows in a vertical list.
package com.aghajari.rv;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class Amir_RecyclerView extends AbsObjectWrapper<RecyclerView> {
    public void Initialize(BA ba, String eventName) {
        setObject(new RecyclerView(ba.context));
        getObject().setLayoutManager(new LinearLayoutManager(ba.context));
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        getObject().setAdapter(adapter);
    }
}
