/*
 * Runs two command-line mains and the notice listener against a local node. The first test
 * captures standard output, starts the notice command on the node's notice port, and sends
 * payments until one txid appears in the printed notices; it then waits for a new-block notice.
 * The second test checks that the listener stays alive while its host can't be reached, and that
 * it ends once its run state is cleared.
 */
package com.sellenor.chain.bean.test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sellenor.chain.notice.SellenorChainNodeNoticeRunnable;

import com.sellenor.chain.rpc.basic.RPCUtil;
import com.taldatec.chain.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import stubs.Stands;
import stubs.chain.ChainKit;

/** L3 and L8: the commands that print the node's notices and a rounded value. */
@RunWith(RobolectricTestRunner.class)
public class NoticeCommandTest {
    @Test
    public void printsTheNodesNotices() throws Exception {
        Stands.start();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is swapped before the command starts so that every line it prints is captured;
        // the finally block restores it even when an assertion fails.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            Thread command = new Thread(() -> {
                try {
                    com.sellenor.chain.bean.test.Test.main(new String[]{"127.0.0.1", Stands.data.get("zmqPort").getAsString()});
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            // The thread is never joined, so making it a daemon keeps it from holding the JVM
            // open.
            command.setDaemon(true);
            command.start();
            RPCUtil.initRPC("127.0.0.1", "19332", "rpcuser", "rpcpass");
            // A subscriber misses what is published before it has connected, so this pays until one is heard.
            String heard = null;
            for (int i = 0; i < 15 && heard == null; i++) {
                // Up to 15 payments go out 1.5 s apart, about 22 s in all; the notice prints the
                // txid in upper case, hence toUpperCase.
                String txid = RPCUtil.sendtoAddress(ChainKit.address(ChainKit.newPrivateKey()), "GAS", 5d);
                Thread.sleep(1500);
                heard = printed.toString().contains("Type: hashtx, Message: " + txid.toUpperCase()) ? txid : null;
            }
            assertTrue(heard != null);
            TestApp.waitFor(() -> printed.toString().contains("NEWBLOCK"));
        } finally {
            System.setOut(out);
        }
        // printed restores standard output after the main returns, and trim drops the line ending.
        assertTrue(TestApp.printed(() -> com.sellenor.chain.tx.attach.Test.main(new String[0])).trim().equals("114.14"));
    }

    @Test
    public void keepsListeningWhileTheNodeCannotBeReachedAndStopsWhenAsked() throws Exception {
        // A .invalid host can't be resolved, yet the listener thread must still be alive after 1.5
        // s, and clearing its run state must end it within 5 s.
        SellenorChainNodeNoticeRunnable notices = new SellenorChainNodeNoticeRunnable("no-such-host.invalid", 19334);
        Thread listening = new Thread(notices);
        listening.setDaemon(true);
        listening.start();
        Thread.sleep(1500);
        assertTrue(listening.isAlive());
        notices.setRunState(false);
        listening.join(5000);
        assertFalse(listening.isAlive());
    }
}
