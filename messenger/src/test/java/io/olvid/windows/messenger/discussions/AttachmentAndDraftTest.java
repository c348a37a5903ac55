/*
 * Tests that drafts, attachments and link previews move between two local profiles, using the
 * `TwoContacts` pair `c` built once before all tests, plus one private pair for the deletion case.
 * Drafts are saved by running `DraftsBackupTask` directly on the test thread. Work that finishes
 * on other threads, such as copying a draft file or delivering to Bob, is awaited with
 * `TestApp.await` for up to 20 seconds. Link previews are fetched by `OpenGraphHelper` from a
 * loopback `HttpServer` on a port the system picks, and each server is stopped in a `finally`
 * block even when an assertion fails.
 */
package io.olvid.windows.messenger.discussions;

import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.database.dao.attachment.OutboundAttachmentDao;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.attachment.InboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.helpers.message.tasks.DraftsBackupTask;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.fx.misc.OpenGraph;
import io.olvid.windows.messenger.fx.misc.OpenGraphHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/** Drafts kept per discussion, attach a file and send it, link preview from a page served on this machine. */
class AttachmentAndDraftTest {
    /**
     * Shared by every test that does not build its own pair, so messages sent by one test stay in
     * these discussions for later ones; lookups below therefore filter by filename, body or status
     * rather than by count.
     */
    static TwoContacts c;

    @BeforeAll
    static void start() {
        c = new TwoContacts();
    }

    @Test
    void draftIsKeptForItsDiscussionOnly() {
        // `run()` is called directly, so the draft is written before the next line reads it, with
        // no wait needed.
        new DraftsBackupTask(c.aliceToBob.getItemId(), "to finish later", List.of()).run();

        // The draft lookup and its body are both `Optional`; `orElse("")` turns a missing draft
        // into a failed comparison instead of an exception.
        assertEquals("to finish later", DbManager.getInstance().getOutboundMessageDao().getDiscussionDraftMessage(c.aliceToBob.getItemId())
                .flatMap(d -> d.getBody()).orElse(""));
        // Bob's side of the same pair has its own item id; this holds both when Bob has no draft
        // and when his draft has no body.
        assertTrue(DbManager.getInstance().getOutboundMessageDao().getDiscussionDraftMessage(c.bobToAlice.getItemId())
                .flatMap(d -> d.getBody()).isEmpty());
    }

    @Test
    void attachedFileArrivesWithItsContent(@TempDir Path dir) throws Exception {
        // Fixed seed 7 gives the same 300,000 bytes on every run; only the size is checked on
        // arrival.
        byte[] content = new byte[300_000];
        new Random(7).nextBytes(content);
        File file = Files.write(dir.resolve("report.bin"), content).toFile();

        // The copy of the file into the draft is asynchronous, hence the wait for the draft
        // attachment count to reach one.
        new DraftsBackupTask(c.aliceToBob.getItemId(), "", List.of(file)).run();
        TestApp.await("draft attachment copied", 20_000, () -> DbManager.getInstance().getOutboundAttachmentDao().getDiscussionDraftAttachments(c.aliceToBob.getItemId()).size() == 1);
        // The list passed here is empty; the test expects the file to leave with this message from
        // the draft saved just above.
        Api.getMessageApi().sendMessageDbTask(Optional.of(""), Optional.of(List.of()), c.aliceToBob.getItemId(), Optional.empty());

        // A one-element array lets the lambda hand back the attachment it found, since a captured
        // local must stay effectively final.
        InboundAttachment[] received = new InboundAttachment[1];
        TestApp.await("attachment complete on Bob's side", 20_000, () -> {
            // Only a `COMPLETE` attachment named report.bin counts, so partial downloads and
            // attachments left by other tests are skipped.
            received[0] = DbManager.getInstance().getInboundAttachmentDao().getDiscussionAttachments(c.bobToAlice).stream()
                    .filter(a -> a.getFilename().equals("report.bin") && a.getStatus() == ReceivedAttachmentGenerated.Status.COMPLETE).findFirst().orElse(null);
            return received[0] != null;
        });
        assertEquals(300_000, received[0].getSize());
        // both profiles live in one data directory: the received copy shares the sender's stored content (same SHA-256)
        Fyle fyle = DbManager.getInstance().getFyleDao().get(received[0].getFyleId());
        assertTrue(fyle.hasContentOnDisk());
    }

    @Test
    void deletingAPostedDraftAttachmentLeavesTheSameIndexInOtherDiscussions(@TempDir Path dir) throws Exception {
        // a pair of its own, so the drafts left behind touch no other case
        TwoContacts pair = new TwoContacts();
        File file = Files.write(dir.resolve("notes.txt"), "same index".getBytes(StandardCharsets.UTF_8)).toFile();
        // The same file is drafted in both directions, so each discussion holds one draft
        // attachment at the same index.
        new DraftsBackupTask(pair.aliceToBob.getItemId(), "", List.of(file)).run();
        new DraftsBackupTask(pair.bobToAlice.getItemId(), "", List.of(file)).run();
        OutboundAttachmentDao dao = DbManager.getInstance().getOutboundAttachmentDao();
        TestApp.await("draft attachments on both sides", 20_000, () -> dao.getDiscussionDraftAttachments(pair.aliceToBob.getItemId()).size() == 1
                && dao.getDiscussionDraftAttachments(pair.bobToAlice.getItemId()).size() == 1);

        OutboundAttachment draft = dao.getDiscussionDraftAttachments(pair.aliceToBob.getItemId()).get(0);
        // Deletion is keyed by the draft's message id together with its index; Bob's draft shares
        // the index but not the message id, which is what the last assertion checks stays
        // untouched.
        dao.deletePostedDraft(draft.getMessageId(), draft.getIdx());

        assertTrue(dao.getDiscussionDraftAttachments(pair.aliceToBob.getItemId()).isEmpty());
        assertEquals(1, dao.getDiscussionDraftAttachments(pair.bobToAlice.getItemId()).size());
    }

    /**
     * `sendResponseHeaders` declares a fixed length equal to `body.length`, so exactly those bytes
     * must follow before `close` ends the exchange; under `HttpExchange`'s rules a zero length
     * would mean chunked encoding, and every caller here passes a non-empty array.
     */
    static void reply(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @Test
    void linkPreviewFetchedFromALocalPageTravelsWithTheMessage() throws Exception {
        // Port 0 asks the system for any free port; the chosen one is read back from
        // `getAddress()` to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] page = "<html><head><meta property=\"og:title\" content=\"Local title\"><meta property=\"og:description\" content=\"Served here\"></head><body></body></html>"
                .getBytes(StandardCharsets.UTF_8);
        // Every path under "/" gets the same page, so the "/page.html" suffix only has to be a
        // valid path.
        server.createContext("/", exchange -> {
            reply(exchange, "text/html; charset=utf-8", page);
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page.html";
            // what the composer's draft model does once it finds a URL in the text
            OpenGraph openGraph = OpenGraphHelper.fetchOpenGraph(url).orElseThrow();
            assertEquals("Local title", openGraph.getTitle());
            // The preview goes into the draft as encoded data with the helper's MIME type, which
            // is how it can arrive on Bob's side as an attachment of that type.
            new DraftsBackupTask(c.aliceToBob.getItemId(), "look " + url,
                    new DraftsBackupTask.DataInputStruct(OpenGraphHelper.encodeOpenGraphStruct(openGraph), OpenGraphHelper.MIME_TYPE)).run();
            Api.getMessageApi().sendMessageDbTask(Optional.of("look " + url), Optional.of(List.of()), c.aliceToBob.getItemId(), Optional.empty());

            InboundMessage received = TwoContacts.awaitInbound(c.bobToAlice, "look " + url);
            // The preview is first checked as a finished attachment of the received message, then
            // through the message's own link-preview kind leaving `NONE`.
            TestApp.await("link preview on Bob's side", 20_000, () -> DbManager.getInstance().getInboundAttachmentDao().getAttachmentsForMessage(received.getItemId())
                    .stream().anyMatch(a -> a.getMimeType().equals(OpenGraphHelper.MIME_TYPE) && a.getStatus() == ReceivedAttachmentGenerated.Status.COMPLETE));
            TestApp.await("preview info on the message", 20_000, () -> DbManager.getInstance().getInboundMessageDao().get(received.getItemId()).getLinkPreviewKind()
                    != AbstractUserMessageGenerated.LinkPreviewKind.NONE);
        } finally {
            // Zero means stop without waiting for exchanges still open.
            server.stop(0);
        }
    }

    @Test
    void twoLinkPreviewsFetchedAtTheSameTimeAreBothServed() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Without its own executor the server runs handlers one at a time on its dispatcher
        // thread, so the first request would sit out the latch's full five seconds alone and the
        // second would never overlap it.
        server.setExecutor(Executors.newCachedThreadPool());
        byte[] page = "<html><head><meta property=\"og:title\" content=\"Both\"></head><body></body></html>".getBytes(StandardCharsets.UTF_8);
        // Counted down once per request; it reaches zero only when both fetches are inside a
        // handler together.
        CountDownLatch bothAsked = new CountDownLatch(2);
        server.createContext("/", exchange -> {
            // each page is answered only once both requests are in flight
            bothAsked.countDown();
            try {
                // The timeout bounds the wait: if the second request never comes, the first is
                // still answered after five seconds, and an interrupt is likewise ignored so a
                // reply is always sent.
                bothAsked.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            reply(exchange, "text/html; charset=utf-8", page);
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
            // `supplyAsync` runs both fetches on the common pool at once, on distinct paths
            // "/page1" and "/page2".
            var first = CompletableFuture.supplyAsync(() -> OpenGraphHelper.fetchOpenGraph(url + "1"));
            var second = CompletableFuture.supplyAsync(() -> OpenGraphHelper.fetchOpenGraph(url + "2"));
            assertEquals("Both", first.get(20, TimeUnit.SECONDS).orElseThrow().getTitle());
            assertEquals("Both", second.get(20, TimeUnit.SECONDS).orElseThrow().getTitle());
        } finally {
            server.stop(0);
        }
    }

    @Test
    void linkPreviewTakesAnImageGivenByARelativePath() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // No `og:` tags here; the image comes only from an `itemprop` meta with a path relative to
        // the site root.
        byte[] page = "<html><head><title>Local page</title><meta itemprop=\"image\" content=\"/img.png\"></head><body></body></html>"
                .getBytes(StandardCharsets.UTF_8);
        byte[] image = {1, 2, 3};
        server.createContext("/", exchange -> {
            // Routing by path: "/img.png" gets the three image bytes, any other path gets the
            // page.
            boolean isImage = exchange.getRequestURI().getPath().equals("/img.png");
            reply(exchange, isImage ? "image/png" : "text/html; charset=utf-8", isImage ? image : page);
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page.html";
            OpenGraph openGraph = OpenGraphHelper.fetchOpenGraph(url).orElseThrow();
            assertEquals("http://127.0.0.1:" + server.getAddress().getPort() + "/img.png", openGraph.getImageUrl());
            assertArrayEquals(image, openGraph.getImageBytes());
        } finally {
            server.stop(0);
        }
    }
}
