package com.oplus.melsaren.thirdPlugin.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.oplus.backup.sdk.v2.common.host.BREngineConfig;
import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfigParser;
import com.oplus.backup.sdk.v2.component.BRPluginService;
import com.oplus.phoneclone.filter.HWNoteHandleFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The third-party notes plugin (1720) as the plugin engine runs it: found by the com.oplus.br.service
 * action, a preview session (create, preview, destroy), then a backup session (create, prepare,
 * backup, destroy) over the bound service's Messenger.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdNotePluginServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<File> made = new ArrayList<>();
    private HandlerThread replies;

    @Before
    public void setUp() throws Exception {
        replies = new HandlerThread("host");
        replies.start();
        // the other brand's phone keeps its notes in this fixed folder
        File dir = new File(HWNoteHandleFilter.NOTE_DIR);
        // Missing ancestors are recorded outermost first. tearDown deletes in reverse, so only the
        // folders this test created are removed, and each one is empty when it is deleted.
        for (File f = dir; f != null && !f.exists(); f = f.getParentFile()) {
            made.add(0, f);
        }
        // mkdirs returns false if the folder already exists, so an existing directory is accepted
        // too.
        assertTrue("cannot create " + dir, dir.mkdirs() || dir.isDirectory());
        // Only the two .html files count as notes. draft.txt is expected to be left out, which
        // gives max_count and completed_count of 2.
        for (String name : new String[]{"Shopping.html", "Trip plan.html", "draft.txt"}) {
            File note = new File(dir, name);
            Files.write(note.toPath(), ("<html>" + name + "</html>").getBytes(StandardCharsets.UTF_8));
            made.add(note);
        }
    }

    @After
    public void tearDown() {
        for (int i = made.size() - 1; i >= 0; i--) {
            made.get(i).delete();
        }
        replies.quitSafely();
    }

    @Test
    public void theNotesOfThatBrandAreCopiedWithTheirIndexAndMetaInfo() throws Exception {
        // The brand decides whether the notes item is offered at all.
        ShadowBuild.setBrand("HUAWEI");
        boolean declared = false;
        // The service is looked up through the manifest by its action, the way the engine finds
        // it.
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(new Intent("com.oplus.br.service"), 0)) {
            declared |= ThirdNotePluginService.class.getName().equals(info.serviceInfo.name);
        }
        assertTrue("the engine finds the service by its action", declared);

        Bundle preview = session("MelsaRen", BRPluginService.MSG_PREVIEW);
        assertEquals(2, preview.getInt("max_count"));
        // When the brand matches, the preview answer does not contain this key at all.
        assertFalse(preview.containsKey("preview_list_show_plugin_item"));

        Bundle end = session("MelsaRen", BRPluginService.MSG_PREPARE, BRPluginService.MSG_BACKUP);
        assertEquals(1, end.getInt("br_result"));
        assertEquals(2, end.getInt("completed_count"));
        File backup = new File(tmp.getRoot(), "ThirdNote");
        assertEquals("<html>Shopping.html</html>", read(new File(backup, "Shopping.html")));
        assertTrue(new File(backup, "Trip plan.html").isFile());
        assertFalse(new File(backup, "draft.txt").exists());
        // The file names are sorted first because the order of the index lines is not fixed.
        List<String> index = new ArrayList<>(Arrays.asList(read(new File(backup, "MetaInfo/fileList.txt")).split("\n")));
        index.sort(null);
        assertEquals(Arrays.asList("Shopping.html", "Trip plan.html"), index);
        String meta = read(new File(backup, "MetaInfo/meta_info.txt"));
        assertTrue(meta, meta.contains("\"version\":2") && meta.contains("\"brand\":\"HUAWEI\"")
                && meta.contains("\"maxCount\":2"));
    }

    @Test
    public void anotherBrandShowsNoNotesItem() throws Exception {
        ShadowBuild.setBrand("google");

        Bundle preview = session("MelsaRen", BRPluginService.MSG_PREVIEW);

        assertEquals(0, preview.getInt("max_count"));
        // The -1 default tells a missing key apart from an explicit 0.
        assertEquals(0, preview.getInt("preview_list_show_plugin_item", -1));
    }

    @Test
    public void onlyAPhoneCloneBacksThemUp() throws Exception {
        ShadowBuild.setBrand("HUAWEI");

        // The same brand with the source "BackupRestore" writes nothing; only the phone-clone
        // source backs up the notes.
        session("BackupRestore", BRPluginService.MSG_PREPARE, BRPluginService.MSG_BACKUP);

        assertFalse(new File(tmp.getRoot(), "ThirdNote").exists());
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** One engine session: create, the given steps, destroy; returns the last step's answer. */
    private Bundle session(String source, int... steps) throws Exception {
        // The controller is destroyed in finally, so a failed step does not leave the service
        // running into the next test.
        ServiceController<ThirdNotePluginService> controller = Robolectric.buildService(ThirdNotePluginService.class).create();
        try {
            Messenger service = new Messenger(controller.get().onBind(new Intent("com.oplus.br.service")));
            BlockingQueue<Message> answers = new LinkedBlockingQueue<>();
            Messenger host = new Messenger(new Handler(replies.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    answers.add(Message.obtain(msg));
                }
            });
            Bundle config = new Bundle();
            config.putInt(BREngineConfig.BR_TYPE, 0);
            config.putString(BREngineConfig.SOURCE, source);
            config.putString(BREngineConfig.BACKUP_ROOT_PATH, tmp.getRoot().getAbsolutePath());
            Bundle create = new Bundle();
            create.putBundle("config", config);
            create.putInt(BREngineConfig.BR_TYPE, 0);
            create.putParcelableArray("plugins", new Bundle[]{BRPluginConfigParser.parse(
                    context.getAssets().open("br_plugins/1720/third_note.config")).getBundle()});
            assertNotNull("the service loads its plugin", send(service, host, answers, BRPluginService.MSG_CREATE, create));
            Bundle last = null;
            for (int step : steps) {
                last = send(service, host, answers, step, new Bundle());
            }
            Bundle end = send(service, host, answers, BRPluginService.MSG_DESTROY, new Bundle());
            // A preview-only session returns the preview's answer; any other session returns
            // destroy's. steps must contain at least one step.
            return steps[steps.length - 1] == BRPluginService.MSG_PREVIEW ? last : end;
        } finally {
            controller.destroy();
        }
    }

    private static Bundle send(Messenger service, Messenger host, BlockingQueue<Message> answers, int what,
            Bundle args) throws Exception {
        Bundle obj = new Bundle();
        obj.putBundle("args", args);
        Message message = Message.obtain(null, what, 1, 0, obj);
        message.replyTo = host;
        service.send(message);
        shadowOf(Looper.getMainLooper()).idle();
        while (true) {
            // Waits up to 20 seconds for each reply before the step fails.
            Message answer = answers.poll(20, TimeUnit.SECONDS);
            assertNotNull("no answer to step " + what, answer);
            Bundle body = (Bundle) answer.obj;
            assertFalse("plugin error: " + body, answer.what == BRPluginService.MSG_ERROR);
            if (answer.what == what) {
                return body.getBundle("return");
            }
        }
    }
}
