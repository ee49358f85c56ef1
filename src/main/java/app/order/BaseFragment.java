package app.order;

import androidx.fragment.app.Fragment;

/**
 * 首页各个 tab 的 Fragment (Home, Order, Mall, Mine); MainActivity shows and hides them.
 */
public class BaseFragment extends Fragment {
}
