/*
 * Hosts two pages, a task list and a task notice page, in this fragment's frame layout and
 * switches between them with the top button. Both pages are added to the activity's support
 * fragment manager under fixed tags, so after re-creation they can be found again by tag instead
 * of being added a second time. setChooseItem does all of its work in one transaction: it hides
 * every page it holds, then shows the chosen page, or creates and adds it on first use. The button
 * image follows the chosen page. mSelector holds the current index and decides which page a click
 * turns to.
 */
package com.belmelia.elite.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belmelia.elite.R;
import com.belmelia.elite.activity.task.TaskListFragment;
import com.belmelia.elite.activity.task.TaskNoticeFragment;

public class MainTaskFragment extends Fragment {
    private Context context;
    @Bind(R.id.ftask_top_btn)  ImageView topbtn;
    /**
     * Taken from the host activity in onActivityCreated, and it must be set before setChooseItem
     * runs.
     */
    private FragmentManager fragmentManager;
    /**
     * Index of the page on show: 0 for the task list and 1 for the notice page. It starts at 0.
     */
    private int mSelector;
    private TaskListFragment taskListFragment;
    private TaskNoticeFragment noticeFragment;

    public MainTaskFragment() {
        context = null;
        mSelector = 0;

    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        fragmentManager = getActivity().getSupportFragmentManager();
        // 重建时管理器已恢复原来的子页面，取回它们而不是再添加
        if (savedInstanceState != null) {
            taskListFragment = (TaskListFragment) fragmentManager.findFragmentByTag("task_list");
            noticeFragment = (TaskNoticeFragment) fragmentManager.findFragmentByTag("task_notice");
        }
        // Toggles between the two pages: when mSelector is 0 a click calls setChooseItem(1), and
        // any other value calls setChooseItem(0).
        topbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelector==0){
                    setChooseItem(1);
                }else {
                    setChooseItem(0);
                }
            }
        });
        // Shows the page for the current index. On first start that index is 0, so the task list
        // is created and added.
        setChooseItem(mSelector);
    }
    /**
     * 设置选择的tab项，选择过的不会再重绘
     * 已创建的Fragment需要show()，并隐藏其他的Fragment。
     * 未创建的Fragment需要创建，并add到容器中
     */
    public void setChooseItem(int index) {
        // Stored first, so the button's next click toggles away from this index. An index other
        // than 0 or 1 still hides both pages and shows neither.
        mSelector = index;
        // 1.开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // 2.先隐藏掉所有的Fragment
        hideFragments(transaction);

        // 3.判断用户点击了哪个tab item
        switch (index) {
            case 0 :
                topbtn.setImageResource(R.mipmap.task_top_task);
                if (taskListFragment == null) {
                    taskListFragment = new TaskListFragment();
                    transaction.add(R.id.ftask_main_framelayout, taskListFragment, "task_list");
                } else {
                    transaction.show(taskListFragment);
                    // show() runs no lifecycle callback, so onResume is called by hand to let the
                    // page update itself as it reappears.
                    taskListFragment.onResume();
                }
                break;
            case 1 :
                topbtn.setImageResource(R.mipmap.task_top_notice);
                if (noticeFragment == null) {
                    noticeFragment = new TaskNoticeFragment();
                    transaction.add(R.id.ftask_main_framelayout, noticeFragment, "task_notice");
                } else {
                    transaction.show(noticeFragment);
                    noticeFragment.onResume();
                }
                break;
        }

        // 4.提交事务
        transaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏掉所有指定的Fragment
     *
     * @param transaction 事务
     */
    private void hideFragments(FragmentTransaction transaction) {

        // Only pages that already exist are hidden. A null page has not been added yet.
        if (taskListFragment != null) {
            transaction.hide(taskListFragment);
        }
        if (noticeFragment != null) {
            transaction.hide(noticeFragment);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task, container, false);
        // Binds topbtn here, before onActivityCreated attaches its click handler.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets topbtn back to null.
        ButterKnife.unbind(this);
    }

}
