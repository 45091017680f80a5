/*
 * Shows the available shape previews in a three-column grid, using an adapter built from the
 * static Constant.shapepreview list.
 */
package talsavel.sketchphotoart.technology.AppContent.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import talsavel.sketchphotoart.technology.AppContent.Frame.Constant;
import talsavel.sketchphotoart.technology.AppContent.Frame.ShapeListFragment;
import talsavel.sketchphotoart.technology.R;

public class Shape extends Fragment {

    RecyclerView AppAddRecyclerView;
    RelativeLayout adContainer;
    GridLayoutManager gridLayoutManager;
    Constant constants;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Any failure while wiring the grid is printed, and the inflated layout is still returned.
        View v = inflater.inflate(R.layout.fragment_frame, container, false);


        try {

            findControls(v);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    private void findControls(View v) {

        adContainer = v.findViewById(R.id.adViewContainer);
        AppAddRecyclerView = v.findViewById(R.id.AppAddRecyclerView);
        AppData();
    }

    private void AppData() {

        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        AppAddRecyclerView.setLayoutManager(gridLayoutManager);

        // Constructed with the activity just before the adapter reads the static shapepreview
        // list.
        constants = new Constant(getActivity());

        try {
            // Any exception from building the adapter is silently dropped, which leaves the grid
            // without an adapter.
            AppAddRecyclerView.setAdapter(new ShapeListFragment(getActivity(), Constant.shapepreview));
        } catch (Exception e) {

        }

    }

}
