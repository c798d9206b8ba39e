package com.oplus.backuprestore.activity.backup;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;

import com.oplus.backuprestore.R;

/**
 * Hosts the backup list's navigation graph as BackupRestoreMainActivity does, opened on the
 * backup or restore screen (the list screen that leads there is another part of the program).
 */
public class BackupGraphHost extends AppCompatActivity {
    /** The screen to open on (the backup screen unless told otherwise); the other extras are its arguments. */
    public static final String START = "start";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backup_restore_main_layout);
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager()
                .findFragmentById(R.id.backup_restore_fragment_container);
        // The graph is inflated by hand so its start can change before setGraph; setGraph
        // navigates to the start destination, and changing it afterwards moves nothing.
        NavGraph graph = host.getNavController().getNavInflater().inflate(R.navigation.backup_restore_navi_graph);
        // Without the extra, the backup screen opens.
        graph.setStartDestination(getIntent().getIntExtra(START, R.id.backupFragment));
        // All extras, START included, become the start screen's arguments.
        host.getNavController().setGraph(graph, getIntent().getExtras());
    }
}
