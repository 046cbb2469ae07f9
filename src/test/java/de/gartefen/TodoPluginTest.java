/*
 * End-to-end tests script whole sessions: run() starts a StandInServer on the test's temporary
 * folder, feeds it console lines such as join, perm, op, player commands, chat and menu clicks,
 * and returns all it printed. Calls to run() in one test share the folder, so a second run sees
 * what the first saved to tasks.yml. Helpers build creation scripts, cut out the last menu a
 * player was shown and read the saved file, and the asserts then check slot numbers, materials,
 * item text and chat messages.
 */
package de.gartefen;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

// Each test starts the stand-in server, which loads the plug-in from plugin.yml, and types console lines
class TodoPluginTest {

    /**
     * JUnit gives each test a fresh empty folder, so tests never see each other's tasks, while
     * runs inside one test do.
     */
    @TempDir
    Path folder;

    /**
     * Lines are joined with newlines into one reader; output goes through an auto-flushing UTF-8
     * stream and is decoded as UTF-8 so texts with umlauts such as "gelöscht" compare exactly.
     */
    private String run(String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new StandInServer(folder.toFile(), new PrintStream(out, true, UTF_8))
                .run(new BufferedReader(new StringReader(String.join("\n", lines))));
        return out.toString(UTF_8);
    }

    private static String create(String player, String... titles) {
        StringBuilder lines = new StringBuilder(player + " /todo");
        for (String title : titles) {
            lines.append("\n" + player + " click 49 LEFT\n" + player + " chat " + title + "\n" + player + " /todo skip");
        }
        return lines.toString();
    }

    /**
     * Takes text from the player's last "opens" line up to the next line starting with "[" or the
     * end; slot lines start with two spaces and stay in. If the player never opened a menu,
     * lastIndexOf gives -1 and substring throws.
     */
    private static String lastMenu(String out, String player) {
        String menu = out.substring(out.lastIndexOf("[" + player + "] opens"));
        return menu.contains("\n[") ? menu.substring(0, menu.indexOf("\n[")) : menu;
    }

    /**
     * Only Alice's menu openings, in order, so the paging test can index them by position.
     */
    private static List<String> opened(String out) {
        return out.lines().filter(line -> line.startsWith("[Alice] opens")).collect(Collectors.toList());
    }

    private String saved() throws Exception {
        return Files.readString(folder.resolve("plugins/TodoPlugin/tasks.yml"));
    }

    @Test
    void startLoadsSavedTasks() throws Exception {
        // The first run only creates and saves the task; the second run is a new server that must
        // load it from disk.
        run("join Alice", create("Alice", "Brot kaufen"));

        String out = run("join Alice", "Alice /todo");

        assertTrue(out.contains("[INFO] [TodoPlugin] Es wurden 1 Aufgaben geladen."));
        assertTrue(lastMenu(out, "Alice").contains("  0 RED_CONCRETE Brot kaufen"));
    }

    @Test
    void todoShowsOwnTasksOpenFirstNewestFirstAndButtons() throws Exception {
        // Alice creates Alt, Mittel, Neu; slot 0 is then the newest, Neu, and clicking it marks it
        // done, so the list becomes Mittel, Alt (open, newest first), then Neu (done). Bob's task
        // Fremd must not appear.
        String out = run("join Alice", "join Bob", create("Bob", "Fremd"), create("Alice", "Alt", "Mittel", "Neu"),
                "Alice click 0 LEFT");

        String menu = lastMenu(out, "Alice");
        assertTrue(menu.startsWith("[Alice] opens To-Do Liste (Seite 1)\n  0 RED_CONCRETE Mittel |"));
        assertTrue(menu.contains("  1 RED_CONCRETE Alt |"));
        assertTrue(menu.contains("  2 LIME_CONCRETE Neu |"));
        assertFalse(menu.contains("Fremd"));
        assertTrue(menu.contains("  45 ARROW Vorherige Seite") && menu.contains("  53 ARROW Nächste Seite"));
        assertTrue(menu.contains("  48 PLAYER_HEAD Alle Aufgaben anzeigen") && menu.contains("  49 WRITABLE_BOOK Neue Aufgabe"));
        assertTrue(menu.contains("  50 COMPASS Von mir erstellte Aufgaben"));
        // The remaining bottom-row slots between the buttons are filled with gray panes.
        for (int slot : new int[] {46, 47, 51, 52}) {
            assertTrue(menu.contains("  " + slot + " GRAY_STAINED_GLASS_PANE"));
        }
    }

    @Test
    void todoIsRefusedForConsoleAndPlayersWithoutPermission() throws Exception {
        String out = run("join Alice", "perm Alice todo.use false", "/todo", "Alice /todo");

        assertTrue(out.contains("[console] Dieser Befehl kann nur von Spielern ausgeführt werden!"));
        assertTrue(out.contains("[Alice] Du hast keine Berechtigung für diesen Befehl!"));
        assertFalse(out.contains("opens"));
    }

    @Test
    void createTaskByChat() throws Exception {
        // With no skip, Alice's second chat line becomes the description; Bob is not in create
        // mode, so his line reaches Alice as normal chat.
        String out = run("join Alice", "join Bob", "Alice /todo", "Alice click 49 LEFT",
                "Alice chat Brot kaufen", "Alice chat Beim Bäcker", "Bob chat Hallo");

        assertTrue(out.contains("[Alice] Aufgabe erstellt! 'Brot kaufen' wurde hinzugefügt."));
        assertTrue(lastMenu(out, "Alice").contains("  0 RED_CONCRETE Brot kaufen | Status: Offen | Beschreibung: Beim Bäcker"
                + " | Erstellt von: Alice | Zugewiesen an: Alice"));
        // No "<Alice>" line means none of her input was shown as chat.
        assertFalse(out.contains("<Alice>"));
        assertTrue(out.contains("[Alice] <Bob> Hallo"));
        assertTrue(saved().contains("title: Brot kaufen"));
    }

    @Test
    void createRefusesBlankTitleSkipsDescriptionAndCancels() throws Exception {
        // Steps: a title of spaces is refused, Brot is taken and its description skipped, the next
        // creation is cancelled at the title, the one after at the description (after Milch), and
        // the final chat line is ordinary chat again.
        String out = run("join Alice", "Alice /todo", "Alice click 49 LEFT", "Alice chat    ", "Alice chat Brot",
                "Alice /todo skip", "Alice click 49 LEFT", "Alice /todo cancel",
                "Alice click 49 LEFT", "Alice chat Milch", "Alice /todo cancel", "Alice chat Nachricht");

        assertTrue(out.contains("[Alice] Der Titel darf nicht leer sein!"));
        assertTrue(out.contains("Status: Offen | Beschreibung: Keine Beschreibung"));
        // split counts pieces: text with two "Abgebrochen!" splits into three parts, minus one
        // gives 2.
        assertEquals(2, out.split("Abgebrochen!").length - 1);
        assertTrue(out.contains("[Alice] <Alice> Nachricht"));
        assertFalse(saved().contains("Milch"));
    }

    @Test
    void leftClickTogglesStatus() throws Exception {
        // The first run marks Brot done; the second run marks it open again, which must also drop
        // completedAt from the file.
        String out = run("join Alice", create("Alice", "Brot"), "Alice click 0 LEFT");

        assertTrue(out.contains("[Alice] Status geändert! Aufgabe 'Brot' ist jetzt erledigt."));
        assertTrue(lastMenu(out, "Alice").contains("  0 LIME_CONCRETE Brot | Status: Erledigt"));
        assertTrue(lastMenu(out, "Alice").contains("Erledigt am: "));
        assertTrue(saved().contains("completed: true") && saved().contains("completedAt:"));

        out = run("join Alice", "Alice /todo", "Alice click 0 LEFT");

        assertTrue(lastMenu(out, "Alice").contains("  0 RED_CONCRETE Brot | Status: Offen"));
        assertFalse(saved().contains("completedAt:"));

        // Two tasks with the same title: the clicked one changes
        out = run("join Alice", "Alice /todo", "Alice click 49 LEFT", "Alice chat Brot", "Alice chat Neu", "Alice click 1 LEFT");

        // The new Brot (description Neu) is the newest open task at slot 0, so slot 1 is the older
        // Brot; only that one may turn done.
        assertTrue(lastMenu(out, "Alice").contains("  1 LIME_CONCRETE Brot | Status: Erledigt | Beschreibung: Keine Beschreibung"));
    }

    @Test
    void rightClickDeletesOwnTask() throws Exception {
        // A right click on slot 0 removes the task from the menu and from the saved file.
        String out = run("join Alice", create("Alice", "Brot"), "Alice click 0 RIGHT");

        assertTrue(out.contains("[Alice] Aufgabe gelöscht! 'Brot' wurde entfernt."));
        assertFalse(lastMenu(out, "Alice").contains("Brot"));
        assertFalse(saved().contains("Brot"));
    }

    @Test
    void shiftClickAssignsTaskToOnlinePlayer() throws Exception {
        // Shift-click opens the assign menu with one head per online player (Alice 0, Bob 1); slot
        // 49 there leads back to the list, the second shift-click reopens it and slot 1 assigns to
        // Bob.
        String out = run("join Alice", "join Bob", create("Alice", "Brot"), "Alice click 0 SHIFT_LEFT",
                "Alice click 49 LEFT", "Alice click 0 SHIFT_LEFT", "Alice click 1 LEFT", "Bob /todo");

        assertTrue(out.contains("[Alice] opens Aufgabe zuweisen: Brot\n  0 PLAYER_HEAD Alice |"));
        assertTrue(out.contains("  1 PLAYER_HEAD Bob | Klicke um die Aufgabe"));
        assertTrue(out.contains("Zurück zur Aufgabenliste\n[Alice] opens To-Do Liste (Seite 1)"));
        assertTrue(out.contains("[Alice] Aufgabe zugewiesen! 'Brot' wurde an Bob zugewiesen."));
        assertTrue(out.contains("[Bob] Neue Aufgabe! Du hast eine neue Aufgabe erhalten: 'Brot'"));
        // Once assigned to Bob, the task leaves Alice's own list and appears in Bob's.
        assertFalse(lastMenu(out, "Alice").contains("Brot"));
        assertTrue(lastMenu(out, "Bob").contains("  0 RED_CONCRETE Brot | Status: Offen | Beschreibung: Keine Beschreibung"
                + " | Erstellt von: Alice | Zugewiesen an: Bob"));

        // Someone else's task "a" comes first with the same title, which names a menu too
        String alice = UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes(UTF_8)).toString();
        // Task b is Alice's and sorts after a; fields left out, such as completed and description,
        // must fall back to defaults when loading.
        Files.writeString(folder.resolve("plugins/TodoPlugin/tasks.yml"), "tasks:\n"
                + "  a: {title: To-Do Liste, assignedTo: x, createdBy: x, createdAt: '2026-01-01T00:00:00'}\n"
                + "  b: {title: To-Do Liste, assignedTo: " + alice + ", createdBy: " + alice + ", createdAt: '2026-01-01T00:00:00'}\n");
        out = run("join Alice", "join Bob", "Alice /todo", "Alice click 0 SHIFT_LEFT", "Alice click 1 LEFT");

        assertTrue(out.contains("[Alice] Aufgabe zugewiesen! 'To-Do Liste' wurde an Bob zugewiesen."));
        // Slot 0 must have been b, so after assigning it Alice has no open task left there.
        assertFalse(lastMenu(out, "Alice").contains("  0 RED_CONCRETE"));
    }

    @Test
    void onlyCreatorOrAdminMayDeleteAssignAndSeeAllTasks() throws Exception {
        // Bob holds Alice's task but did not create it, so delete, assign and the all-tasks view
        // are refused until op; after op the assign menu opens, slot 49 returns to the list and
        // the right click deletes.
        String out = run("join Alice", "join Bob", create("Alice", "Brot"), "Alice click 0 SHIFT_LEFT", "Alice click 1 LEFT",
                "Bob /todo", "Bob click 0 RIGHT", "Bob click 0 SHIFT_LEFT", "Bob click 48 LEFT",
                "op Bob", "Bob click 0 SHIFT_LEFT", "Bob click 49 LEFT", "Bob click 0 RIGHT");

        assertTrue(out.contains("[Bob] Du kannst nur deine eigenen Aufgaben löschen!"));
        assertTrue(out.contains("[Bob] Du kannst nur deine eigenen Aufgaben zuweisen!"));
        assertTrue(out.contains("[Bob] Du hast keine Berechtigung, alle Aufgaben zu sehen!"));
        assertTrue(out.contains("[Bob] opens Aufgabe zuweisen: Brot"));
        assertTrue(out.contains("[Bob] Aufgabe gelöscht! 'Brot' wurde entfernt."));
    }

    @Test
    void adminSeesAllTasks() throws Exception {
        // An op opens the all-tasks view, toggles Brot there and the same view reopens, then slot
        // 49 leads back to the own list.
        String out = run("join Alice", "join Bob", "op Bob", create("Alice", "Brot"), "Bob /todo", "Bob click 48 LEFT",
                "Bob click 0 LEFT", "Bob click 49 LEFT");

        assertTrue(out.contains("[Bob] opens Alle Aufgaben (Seite 1)\n  0 RED_CONCRETE Brot |"));
        assertTrue(out.contains("[Bob] opens Alle Aufgaben (Seite 1)\n  0 LIME_CONCRETE Brot |"));
        assertTrue(lastMenu(out, "Bob").startsWith("[Bob] opens To-Do Liste (Seite 1)"));
    }

    @Test
    void myCreatedTasksListsTasksAssignedToOthers() throws Exception {
        // Brot is created by Alice but assigned to Bob, so it shows only in her created-tasks
        // view; toggling reopens that view and slot 49 returns to her own list.
        String out = run("join Alice", "join Bob", create("Alice", "Brot"), "Alice click 0 SHIFT_LEFT", "Alice click 1 LEFT",
                "Alice click 50 LEFT", "Alice click 0 LEFT", "Alice click 49 LEFT");

        assertTrue(out.contains("[Alice] opens Meine erstellten Aufgaben (Seite 1)\n  0 RED_CONCRETE Brot |"));
        assertTrue(out.contains("[Alice] opens Meine erstellten Aufgaben (Seite 1)\n  0 LIME_CONCRETE Brot |"));
        assertTrue(lastMenu(out, "Alice").startsWith("[Alice] opens To-Do Liste (Seite 1)"));
    }

    @Test
    void pagingWorksFromTheOpenPage() throws Exception {
        // Aufgabe24 being slot 0 of page 2 means 21 tasks per page: newest first, page 1 holds
        // Aufgabe45 down to Aufgabe25, so 45 tasks fill pages of 21, 21 and 3.
        String[] titles = IntStream.rangeClosed(1, 45).mapToObj(i -> "Aufgabe" + i).toArray(String[]::new);
        // Clicking 45 on page 1 and 53 on page 3 opens nothing, so ten clicks give eight menus;
        // the toggle and delete on page 2 both reopen page 2.
        String out = run("join Alice", create("Alice", titles), "Alice click 45 LEFT", "Alice click 53 LEFT",
                "Alice click 53 LEFT", "Alice click 53 LEFT", "Alice click 45 LEFT", "Alice click 0 LEFT",
                "Alice click 0 RIGHT", "Alice click 50 LEFT", "Alice click 53 LEFT", "Alice click 53 LEFT");

        List<String> pages = opened(out).subList(46, opened(out).size()).stream()
                .map(line -> line.substring("[Alice] opens ".length())).collect(Collectors.toList());
        assertEquals(List.of("To-Do Liste (Seite 2)", "To-Do Liste (Seite 3)", "To-Do Liste (Seite 2)",
                "To-Do Liste (Seite 2)", "To-Do Liste (Seite 2)", "Meine erstellten Aufgaben (Seite 1)",
                "Meine erstellten Aufgaben (Seite 2)", "Meine erstellten Aufgaben (Seite 3)"), pages);
        assertTrue(out.contains("Aufgabe 'Aufgabe24' ist jetzt erledigt."));
    }

    @Test
    void tasksKeepStatusAssigneeAndDatesAfterRestart() throws Exception {
        // Alice creates Brot, marks it done and assigns it to Bob; the second run checks all of
        // that from the file alone.
        run("join Alice", "join Bob", create("Alice", "Brot"), "Alice click 0 LEFT", "Alice click 0 SHIFT_LEFT",
                "Alice click 1 LEFT");

        String out = run("join Alice", "join Bob", "Bob /todo");

        // (?s) lets .* cross line breaks; each date must show as two space-free parts, a date and
        // a time.
        assertTrue(lastMenu(out, "Bob").matches("(?s).*  0 LIME_CONCRETE Brot \\| Status: Erledigt \\| Beschreibung: Keine Beschreibung"
                + " \\| Erstellt von: Alice \\| Zugewiesen an: Bob \\| Erstellt am: \\S+ \\S+ \\| Erledigt am: \\S+ \\S+ .*"));
    }
}
