/*
 * Shows the fragment_error_handler layout as it is, with no state, listeners or data of its own.
 */
package cn.com.pelrara.securities_police.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.pelrara.securities_police.R;

public class ErrorHandlerFragment extends Fragment
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_error_handler, container, false);
    }

}
