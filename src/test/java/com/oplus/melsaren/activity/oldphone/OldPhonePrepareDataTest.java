package com.oplus.melsaren.activity.oldphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.navigation.fragment.NavHostFragment;

import com.airbnb.lottie.LottieAnimationView;
import com.ixlalor.plugins.contacts.ContactsBRService;
import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfig;
import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfigParser;
import com.oplus.backup.sdk.v2.host.BRPluginSource;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.activity.backup.FakeContactsProvider;
import com.oplus.foundation.activity.adapter.AbstractPrepareDataAdapter;
import com.oplus.foundation.activity.adapter.bean.IItem;
import com.oplus.foundation.activity.adapter.bean.IPrepareGroupItem;
import com.oplus.melsaren.MelsaRenRetryActivity;
import com.oplus.melsaren.activity.oldphone.fragment.MelsaRenConnectingFragment;
import com.oplus.melsaren.activity.oldphone.fragment.MelsaRenPrepareDataFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The old phone's data choice page: the connecting screen goes on to it (as it does once the
 * socket is up), and it lists what the phone holds, by the plugins' previews.
 */
@RunWith(RobolectricTestRunner.class)
public class OldPhonePrepareDataTest {

    /** A phone with two contacts and the contacts plugin service, bound as the engine binds it. */
    static void installContactsPlugin(Application app) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Sets the private static config cache by reflection, so the only plugin config known is
        // the contacts one from the assets.
        Field cache = BRPluginSource.class.getDeclaredField("sBRPluginConfigs");
        cache.setAccessible(true);
        cache.set(null, new BRPluginConfig[]{
                BRPluginConfigParser.parse(app.getAssets().open("br_plugins/1/contacts.config"))});
        FakeContactsProvider contacts = Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        contacts.addContact("Ada Lovelace", "5550101");
        contacts.addContact("Alan Turing", "5550102");
        ComponentName service = new ComponentName(app, ContactsBRService.class);
        // the only plugin of this phone: no other plugin service is found
        for (ResolveInfo info : app.getPackageManager().queryIntentServices(new Intent("com.oplus.br.service"), 0)) {
            ComponentName other = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            if (!other.equals(service)) shadowOf(app.getPackageManager()).removeService(other);
        }
        // The service is built directly, and its binder is what a bindService call for that
        // component gets back.
        IBinder binder = Robolectric.buildService(ContactsBRService.class).create().get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(service), service, binder);
    }

    static Fragment prepareDataPage(NavHostFragment host) {
        for (Fragment fragment : host.getChildFragmentManager().getFragments()) {
            if (fragment instanceof MelsaRenPrepareDataFragment) return fragment;
        }
        return null;
    }

    static IPrepareGroupItem contactsGroup(List<IItem> items) {
        // A null list counts as empty, since the adapter may not have submitted a list yet.
        for (IItem item : items == null ? List.<IItem>of() : items) {
            // The group with id "1" is taken as the contacts group.
            if (item instanceof IPrepareGroupItem && "1".equals(item.getId())) return (IPrepareGroupItem) item;
        }
        return null;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // small steps of the clock: the page gives up on a new phone that does not connect in 30 s
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(25);
        }
        assertTrue("condition reached in time", condition.getAsBoolean());
    }

    /** The send screen's connecting page goes on to the data page, as it does once the socket is up. */
    static Fragment openDataPage(MelsaRenSendUIActivity activity) throws InterruptedException {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_container);
        waitFor(() -> host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof MelsaRenConnectingFragment);
        MelsaRenConnectingFragment connecting = (MelsaRenConnectingFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        // The animation must run before gotoPreparePage, because the data page follows the end of
        // the connecting animation.
        showConnectAnimation(connecting);
        connecting.gotoPreparePage();
        // Waits for the view as well, because the fragment can be in the manager before its view
        // is created.
        waitFor(() -> prepareDataPage(host) != null && prepareDataPage(host).getView() != null);
        return prepareDataPage(host);
    }

    /** This host's windows report GONE, so no Lottie animation runs: the connecting page's is shown as a phone's window shows it. */
    static void showConnectAnimation(MelsaRenConnectingFragment connecting) throws InterruptedException {
        LottieAnimationView animation = connecting.requireView().findViewById(R.id.connect_anim_view);
        waitFor(() -> animation.getComposition() != null);
        // Marks the animation's drawable visible so it runs.
        animation.getDrawable().setVisible(true, false);
    }

    static ActivityController<MelsaRenSendUIActivity> startSendScreen() throws Exception {
        installContactsPlugin(RuntimeEnvironment.getApplication());
        Intent send = new Intent(RuntimeEnvironment.getApplication(), MelsaRenSendUIActivity.class)
                .putExtra("apName", "clone-ap-7").putExtra("apKey", "k3y12345");
        return Robolectric.buildActivity(MelsaRenSendUIActivity.class, send).setup();
    }

    @Test
    public void dataPageListsTheContactsOfThePhone() throws Exception {
        ActivityController<MelsaRenSendUIActivity> controller = startSendScreen();
        try {
            Fragment page = openDataPage(controller.get());
            RecyclerView list = page.requireView().findViewById(R.id.recycler_view);
            AbstractPrepareDataAdapter adapter = (AbstractPrepareDataAdapter) list.getAdapter();
            // the contacts plugin's preview comes in: the page lists its group, checked, with what it holds
            waitFor(() -> contactsGroup(adapter.getDiffer().getCurrentList()) != null);
            IPrepareGroupItem contacts = contactsGroup(adapter.getDiffer().getCurrentList());
            assertTrue(contacts.isChecked());
            // its entry counts the phone's two contacts
            assertEquals(2, contacts.getChildItems().get(0).getSortOrder());
            assertTrue(contacts.getPrepareSize() > 0);
            // and its header tells them too
            assertTrue(contacts.getGroupTitle(page.requireContext()).startsWith("2 items | "));
            // not connected to a new phone: the start button stays off
            assertFalse(page.requireView().findViewById(R.id.next_button).isEnabled());
        } finally {
            controller.destroy();
        }
    }

    @Test
    public void withoutTheNewPhoneThePageGivesWayToTheRetryScreen() throws Exception {
        ActivityController<MelsaRenSendUIActivity> controller = startSendScreen();
        try {
            openDataPage(controller.get());
            // 30 s on the page without a connection
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            Intent next;
            // Other started activities are skipped until the retry screen is found; if none is
            // found, next ends as null.
            do {
                next = shadowOf(controller.get()).getNextStartedActivity();
            } while (next != null && !MelsaRenRetryActivity.class.getName().equals(next.getComponent().getClassName()));
            assertNotNull("retry screen started", next);
            assertTrue(controller.get().isFinishing());
        } finally {
            controller.destroy();
        }
    }
}
