/*
 * Drives the word-library manager from the input method's feature grid against a
 * WordLibraryServer. The server serves a temporary folder with one category, "1/Beijing", holding
 * beijing.ebd and its properties (version 2, 1200 words). The tests install a library from the
 * online catalogue and update an installed version 1, both from the catalogue and from its detail
 * dialog. They also mark it in use in MdbOpenHelper and delete it. openLocalList gives each test
 * the manager's installed-library tab, and open checks each launched activity before building it
 * from its intent.
 */
package com.oblaren.inputmethod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Environment;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.oblaren.inputmethod.example.ImeHost;
import com.oblaren.inputmethod.mdb.MDB_Manager_Activity;
import com.oblaren.inputmethod.mdb.MDB_local_Activity;
import com.oblaren.inputmethod.mdb.MDB_online_Activity;
import com.oblaren.inputmethod.mdb.MdbManager;
import com.oblaren.inputmethod.mdb.MdbOpenHelper;
import com.oblaren.inputmethod.xueu.SettingsStore;
import com.oblaren.stubs.WordLibraryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** The word-library part of the manager, against the word-library stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WordLibraryTest {
	/**
	 * Serves as the server's root and is removed after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private WordLibraryServer server;
	private byte[] words;

	@Before
	public void startServer() throws Exception {
		// 30,000 bytes of (byte) i, wrapping every 256, so words[200] is -56; each installed copy
		// is checked byte for byte against it.
		words = new byte[30000];
		for (int i = 0; i < words.length; i++) {
			words[i] = (byte) i;
		}
		File category = folder.newFolder("1", "Beijing");
		Files.write(new File(category, "beijing.ebd").toPath(), words);
		Files.write(new File(category, "beijing.properties").toPath(), ("displayName=Beijing places\n"
				+ "keywords=streets\nupdateTime=2026-12-01\nversion=2\nversionCode=1\nwordCounts=1200\n").getBytes());
		server = new WordLibraryServer(folder.getRoot());
		// Set to mounted so that code checking the external storage state finds it available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Each test starts as a new process would.
		MdbManager.localMdbEntites.clear();
	}

	@After
	public void stopServer() {
		ImeHost.stop();
		server.stop();
	}

	/**
	 * Takes the latest started intent and fails if it names another activity. It then builds the
	 * activity from that intent so its extras come along.
	 */
	private static <T extends Activity> T open(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The installed-library list of the manager opened from the toolbar's feature grid. */
	private MDB_local_Activity openLocalList() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		// Points the manager's requests at the local server before the manager opens.
		SettingsStore.putString(host.ime, "mdb_request_net", server.url());
		host.tapFeature(host.ime.getString(R.string.gbime_extfeature_mdb_text));
		MDB_Manager_Activity manager = open(MDB_Manager_Activity.class);
		LocalActivityManager tabs = ReflectionHelpers.getField(manager, "activityManager");
		return (MDB_local_Activity) tabs.getActivity("manage");
	}

	/**
	 * Builds a fresh view on each call, so a row shows the adapter's state at that moment.
	 */
	private static View row(GridView grid, int position) {
		return grid.getAdapter().getView(position, null, grid);
	}

	@Test
	public void aLibraryOfTheOnlineCatalogueIsInstalledAndListedAsInstalled() throws Exception {
		openLocalList().findViewById(R.id.mdb_online_layout_localize_button).performClick();
		MDB_online_Activity online = open(MDB_online_Activity.class);
		GridView tree = (GridView) online.findViewById(R.id.tree_element);
		// The catalogue loads in the background; its first row is the category alone.
		ImeHost.waitFor(() -> tree.getAdapter().getCount() == 1);
		// Tapping the category opens it and adds its library as row 1; a second tap closes it
		// again.
		tree.performItemClick(row(tree, 0), 0, 0);
		assertEquals(2, tree.getAdapter().getCount());
		Button install = (Button) row(tree, 1).findViewById(R.id.tree_element_button);
		assertEquals(online.getString(R.string.mdb_message_install), install.getText().toString());
		// Cleared so the wait below sees only the toast of this install.
		ShadowToast.reset();
		install.performClick();

		// The catalogue's beijing.ebd is installed as beijing/mdb.ebd under the local root.
		File installed = new File(MdbManager.getLocalRootPath(online), "beijing/mdb.ebd");
		ImeHost.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(online.getString(R.string.downloadutils_notification_state_finished), ShadowToast.getTextOfLatestToast());
		assertArrayEquals(words, Files.readAllBytes(installed.toPath()));
		assertEquals(View.VISIBLE, row(tree, 1).findViewById(R.id.tree_element_checkbox).getVisibility());
		tree.performItemClick(row(tree, 0), 0, 0);
		assertEquals(1, tree.getAdapter().getCount());
	}

	/** Version 1 of the Beijing library, installed. */
	private static File installVersion1() throws Exception {
		// Written as an earlier install would leave it under files/ext/mdb/beijing: a 3-byte
		// mdb.ebd and an mdb.xml of version 1 with 1000 words.
		File library = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ext/mdb/beijing");
		library.mkdirs();
		Files.write(new File(library, "mdb.ebd").toPath(), new byte[] {1, 2, 3});
		Files.write(new File(library, "mdb.xml").toPath(), ("<mdb><id>0</id><name>beijing</name>"
				+ "<displayName>Beijing places</displayName><version>1</version><versionCode>1</versionCode>"
				+ "<filesize>3</filesize><wordCounts>1000</wordCounts><isDefault>false</isDefault></mdb>").getBytes());
		return library;
	}

	@Test
	public void aLibraryUpdatedFromTheCatalogueIsListedWithItsNewWords() throws Exception {
		installVersion1();
		MDB_local_Activity local = openLocalList();
		local.findViewById(R.id.mdb_online_layout_localize_button).performClick();
		MDB_online_Activity online = open(MDB_online_Activity.class);
		GridView tree = (GridView) online.findViewById(R.id.tree_element);
		ImeHost.waitFor(() -> tree.getAdapter().getCount() == 1);
		tree.performItemClick(row(tree, 0), 0, 0);
		ShadowToast.reset();
		// The library is installed at version 1, so this button fetches the catalogue's version 2.
		row(tree, 1).findViewById(R.id.tree_element_button).performClick();
		ImeHost.waitFor(() -> ShadowToast.getLatestToast() != null);

		// Back on the installed list, as its tab comes to the front again.
		ReflectionHelpers.callInstanceMethod(local, "onResume");
		GridView list = (GridView) local.findViewById(R.id.mdb_local_layout_listview);
		// The dialog shows 1200, the catalogue's count, rather than 1000, so the list has reloaded
		// the updated library.
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals("1200", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.item_detail_wordscounter)).getText().toString());
	}

	@Test
	public void anInstalledLibraryIsUsedUpdatedAndDeleted() throws Exception {
		File library = installVersion1();
		MDB_local_Activity local = openLocalList();
		GridView list = (GridView) local.findViewById(R.id.mdb_local_layout_listview);
		assertEquals(1, list.getAdapter().getCount());
		((CheckBox) row(list, 0).findViewById(R.id.item_isuse)).performClick();
		assertEquals(Boolean.TRUE, new MdbOpenHelper(local).query().get("beijing"));

		list.performItemClick(row(list, 0), 0, 0);
		ShadowToast.reset();
		// The update replaces the 3 bytes with the catalogue's 30,000 and writes version "2" to
		// mdb.xml.
		ShadowDialog.getLatestDialog().findViewById(R.id.item_detail_update).performClick();
		ImeHost.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertArrayEquals(words, Files.readAllBytes(new File(library, "mdb.ebd").toPath()));
		assertEquals("2", MdbManager.createMdbEntityFromXML(new File(library, "mdb.xml").getPath()).getVersion());

		list.performItemClick(row(list, 0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.item_detail_delete).performClick();
		// Deleting removes the row at once and the whole library folder.
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(!library.exists());
	}

	@Test
	public void deletingALibraryNotInUseLeavesTheInUseCount() throws Exception {
		installVersion1();
		MDB_local_Activity local = openLocalList();
		GridView list = (GridView) local.findViewById(R.id.mdb_local_layout_listview);
		list.performItemClick(row(list, 0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.item_detail_delete).performClick();
		assertEquals(0, list.getAdapter().getCount());
		// The library was never checked as in use, so the count must stay 0 after the delete.
		assertEquals(0, (int) ReflectionHelpers.getField(local, "usedCount"));
	}
}
