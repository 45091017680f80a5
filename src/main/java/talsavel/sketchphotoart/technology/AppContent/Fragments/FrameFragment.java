/*
 * Fills a three-column grid of frames. It builds a Constant with the activity before wrapping
 * Constant.arrayList in a FrameListFragment adapter. Any exception while creating the adapter is
 * dropped, and the grid is then left with no adapter.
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
import talsavel.sketchphotoart.technology.AppContent.Utils.FrameListFragment;
import talsavel.sketchphotoart.technology.R;

public class FrameFragment extends Fragment {

	GridLayoutManager gridLayoutManager;
	Constant frameConstant;
	RecyclerView recyclerView;

	RelativeLayout adContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_frame, container, false);

		try {
			findControls(rootView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;

	}

	private void findControls(View rootView) {

		adContainer = rootView.findViewById(R.id.adViewContainer);
		recyclerView = rootView.findViewById(R.id.AppAddRecyclerView);
		AppData();
	}

	private void AppData() {
		gridLayoutManager = new GridLayoutManager(getActivity(), 3);
		recyclerView.setLayoutManager(gridLayoutManager);
		frameConstant = new Constant(getActivity());

		try {
			FrameListFragment adapter = new FrameListFragment(getActivity(), Constant.arrayList);
			recyclerView.setAdapter(adapter);
		} catch (Exception e) {
		}
	}

}
