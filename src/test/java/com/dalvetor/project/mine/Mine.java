package com.dalvetor.project.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetor.project.TestBackend;
import com.dalvetor.project.Views;
import com.dalvetor.project.model.entity.MasterInfo;
import com.dalvetor.project.model.interactors.AccountInteractor;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.manager.ModelFactory;

import androidx.fragment.app.Fragment;

import com.dalvetor.project.ui.ContentActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Shared steps of the mine tests: a fresh account through the app's own account model, screen texts, toasts. */
final class Mine extends Views {
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 1000000));

    private Mine() {
    }

    static String newPhone() {
        return String.format("139%08d", SEQ.incrementAndGet() % 100000000);
    }

    /** Registers a new phone with the given password through AccountInteractor and leaves it logged in. */
    static String registerFresh(String pwd) {
        TestBackend.get();
        MasterManager.getInteractor().cleanMaster();
        String phone = newPhone();
        AccountInteractor account = ModelFactory.getModel(AccountInteractor.class);
        final String[] done = new String[1];
        account.getRegisterValidateCode(phone, "abcd", new AccountInteractor.AuthCodeCallback() {
            @Override
            public void onGetAuthCodeSuccess(String msg) {
                done[0] = "ok";
            }

            @Override
            public void onGetAuthCodeFail(int errorCode, String reason) {
                done[0] = reason;
            }
        });
        TestBackend.waitFor("a register code", () -> done[0] != null);
        account.register(phone, TestBackend.get().lastCode(phone), pwd, "", new AccountInteractor.RegisterCallback() {
            @Override
            public void onRegisterSuccess(MasterInfo masterInfo) {
            }

            @Override
            public void onRegisterFail(int errorCode, String reason) {
                done[0] = reason;
            }
        });
        TestBackend.waitFor("registering " + phone, () -> MasterManager.getInteractor().isLogin());
        return phone;
    }

    /** A plain activity to start screens from, as the app's callers do from theirs. */
    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Builds the activity that the given screen started last, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        pass(150);
        return activity;
    }

    /** Lets the given time pass on the main looper (ContentActivity adds its fragment after 100 ms). */
    static void pass(long millis) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Opens a fragment through ContentActivity.startActivity, as MeFrag and the others do. */
    static ContentActivity content(Class<? extends Fragment> frag, Bundle data) {
        Activity host = host();
        ContentActivity.startActivity(host, frag, data);
        return next(host, ContentActivity.class);
    }

    static Fragment fragment(ContentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(com.tvs.metoo.R.id.frag_container);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static android.widget.Toast toastMatched;

    /** Waits for a toast with the text shown after the one the previous call matched (toasts may race). */
    static void waitToast(String text) {
        List<android.widget.Toast> shown = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts();
        java.util.function.IntSupplier found = () -> {
            int from = shown.lastIndexOf(toastMatched) + 1; // 0 in a new test or after ShadowToast.reset()
            for (int i = from; i < shown.size(); i++) {
                if (text.equals(org.robolectric.util.ReflectionHelpers.getField(shadowOf(shown.get(i)), "text"))) {
                    return i;
                }
            }
            return -1;
        };
        try {
            TestBackend.waitFor("toast " + text, () -> found.getAsInt() >= 0);
        } catch (AssertionError e) {
            List<Object> texts = new ArrayList<>();
            for (android.widget.Toast t : shown) {
                texts.add(org.robolectric.util.ReflectionHelpers.getField(shadowOf(t), "text"));
            }
            throw new AssertionError(e.getMessage() + " after " + (shown.lastIndexOf(toastMatched) + 1) + " of " + texts, e);
        }
        toastMatched = shown.get(found.getAsInt());
    }

    /** Runs the app until some text on the screen contains the given words. */
    static void waitText(Activity a, String words) {
        try {
            TestBackend.waitFor("'" + words + "' on " + a.getClass().getSimpleName(),
                    () -> {
                        pass(20);
                        return texts(a).stream().anyMatch(t -> t.contains(words));
                    });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; the screen shows " + texts(a) + " lists " + rows(a.getWindow().getDecorView()), e);
        }
    }

    /** Item counts of the lists on screen, as "id=count". */
    static List<String> rows(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) view;
            out.add(view.getResources().getResourceEntryName(view.getId() == View.NO_ID ? android.R.id.list : view.getId())
                    + "=" + (list.getAdapter() == null ? "none" : list.getAdapter().getItemCount())
                    + (list.getLayoutManager() == null ? "/no-manager" : "") + "/h" + view.getHeight());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(rows(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    static boolean shows(Activity a, String words) {
        return texts(a).stream().anyMatch(t -> t.contains(words));
    }

    static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

}
