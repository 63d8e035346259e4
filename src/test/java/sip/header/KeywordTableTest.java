package sip.header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class KeywordTableTest {

    // The lexer names and keywords are hidden (all empty): the empty name selects the first
    // table, where every keyword lands on one key holding the last token number added.
    @Test
    public void hiddenKeywordsCollapseOntoLastTokenOfFirstTable() {
        Probe.tables().remove("");
        Probe probe = new Probe("", "");

        assertEquals(Collections.singletonMap("", 2115), probe.table());
        assertSame(probe.table(), Probe.tables().get(""));
    }

    @Test
    public void unlistedLexerGetsOneSharedEmptyTable() {
        Probe first = new Probe("unlisted", "");
        Probe second = new Probe("unlisted", "");

        assertTrue(first.table().isEmpty());
        assertSame(first.table(), second.table());
    }

    // The separator is hidden too: no name is ever split off.
    @Test
    public void hiddenSeparatorSplitsNoHeaderName() {
        assertNull(KeywordTable.beforeSeparator("X-A: b"));
        assertEquals("-A: b", KeywordTable.afterSeparator("X-A: b"));
    }

    private static class Probe extends KeywordTable {

        Probe(String lexer, String buffer) {
            super(lexer, buffer);
        }

        Map<String, Integer> table() {
            return currentLexer;
        }

        static Map<String, ?> tables() {
            return lexerTables;
        }
    }
}
