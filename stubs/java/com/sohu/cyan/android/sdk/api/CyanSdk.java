// Stand-in for the Changyan comment service: keeps topics, comments, replies and users in a file in the app's data dir.
package com.sohu.cyan.android.sdk.api;

import android.content.Context;
import android.net.Uri;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.entity.Attachment;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.entity.Passport;
import com.sohu.cyan.android.sdk.entity.ReplyRcvComment;
import com.sohu.cyan.android.sdk.entity.ReplySendComment;
import com.sohu.cyan.android.sdk.entity.TopicCount;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.AttachementResp;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.sohu.cyan.android.sdk.http.response.CommentReplyResp;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.sohu.cyan.android.sdk.http.response.TopicsCountResp;
import com.sohu.cyan.android.sdk.http.response.UserCommentResp;
import com.sohu.cyan.android.sdk.http.response.UserReplyResp;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Answers the Changyan SDK's calls from a Store of topics, entries and users that is serialized to
 * the file "store" under files/cyan, where the real SDK sends each request to the Changyan
 * service. Every listener is called on the caller's thread before the method returns, not later
 * from a network response. Replies are entries with a nonzero replyId, and floor() groups them
 * under their top-level comment.
 */
public class CyanSdk {
    public enum CommentActionType { DING, CAI }

    static class Topic implements Serializable {
        long id;
        String key, title, url;
    }

    static class Entry implements Serializable {
        long id, topicId, replyId, time;
        int likes;
        String isv, content, attach, metadata;
    }

    static class Store implements Serializable {
        long nextId = 1;
        ArrayList<Topic> topics = new ArrayList<>();
        ArrayList<Entry> entries = new ArrayList<>();
        HashMap<String, Passport> users = new HashMap<>();
    }

    private static CyanSdk instance;
    private final File dir;
    private Store store = new Store();
    private AccountInfo account;

    private CyanSdk(File dir) {
        this.dir = dir;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(dir, "store")))) {
            store = (Store) in.readObject();
        } catch (Exception ignored) {
        }
    }

    private static com.sun.net.httpserver.HttpServer pictures;

    /** An uploaded file's address on the service's picture host: a local HTTP server on 127.0.0.1 serving the current store's files. */
    private static synchronized String fileUrl(File file) throws java.io.IOException {
        if (pictures == null) {
            // Port 0 lets the system pick a free port, so the returned address works only while
            // this process runs.
            pictures = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
            pictures.createContext("/cyan/", exchange -> {
                File f = new File(instance.dir, new File(exchange.getRequestURI().getPath()).getName());
                byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
                exchange.sendResponseHeaders(f.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            pictures.start();
        }
        return "http://127.0.0.1:" + pictures.getAddress().getPort() + "/cyan/" + file.getName();
    }

    public static synchronized CyanSdk getInstance(Context context) {
        File dir = new File(context.getFilesDir(), "cyan");
        if (instance == null || !instance.dir.equals(dir)) {
            dir.mkdirs();
            instance = new CyanSdk(dir);
        }
        return instance;
    }

    /** Turns hex digits, 4 per UTF-16 unit (as UnicodeUtil writes them), back into the characters. */
    public static String convertString2Unicode(String hex) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 4 <= hex.length(); i += 4) sb.append((char) Integer.parseInt(hex.substring(i, i + 4), 16));
        return sb.toString();
    }

    private void save() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, "store")))) {
            out.writeObject(store);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static <T> void fail(CyanRequestListener<T> listener, String msg) {
        CyanException e = new CyanException();
        e.error_msg = msg;
        e.error_code = 10;
        listener.onRequestFailed(e);
    }

    public AccountInfo getAccountInfo() {
        return account;
    }

    /**
     * This only checks that isv_refer_id is not empty, then keeps the account here and in the
     * store; the SDK signs the user in with the service.
     */
    public void setAccountInfo(AccountInfo info, CallBack callBack) {
        if (info.isv_refer_id == null || info.isv_refer_id.isEmpty()) {
            CyanException e = new CyanException();
            e.error_msg = "isv_refer_id is empty";
            callBack.error(e);
            return;
        }
        account = info;
        store.users.put(info.isv_refer_id, info);
        save();
        callBack.success();
    }

    private Topic topic(long id) {
        for (Topic t : store.topics) if (t.id == id) return t;
        return null;
    }

    private Entry entry(long id) {
        for (Entry e : store.entries) if (e.id == id) return e;
        return null;
    }

    /** The comment a reply (at any depth) hangs under. */
    private Entry floor(Entry e) {
        Entry parent = e;
        while (parent != null && parent.replyId != 0) parent = entry(parent.replyId);
        return parent;
    }

    private <C extends Comment> C fill(C c, Entry e, boolean withReplies) {
        c.comment_id = e.id;
        c.content = e.content;
        c.passport = store.users.get(e.isv);
        c.create_time = e.time;
        c.support_count = e.likes;
        c.metadata = e.metadata;
        if (e.attach != null && !e.attach.isEmpty()) {
            Attachment a = new Attachment();
            a.url = e.attach;
            c.attachments.add(a);
        }
        if (withReplies) c.comments.addAll(replies(e.id));
        return c;
    }

    private ArrayList<Comment> replies(long floorId) {
        ArrayList<Comment> list = new ArrayList<>();
        for (Entry e : store.entries) {
            if (e.replyId != 0 && floor(e).id == floorId) list.add(fill(new Comment(), e, false));
        }
        return list;
    }

    /** Top-level comments of a topic, newest first. */
    private ArrayList<Entry> floors(long topicId) {
        ArrayList<Entry> list = new ArrayList<>();
        for (Entry e : store.entries) if (e.topicId == topicId && e.replyId == 0) list.add(0, e);
        return list;
    }

    private static <T> List<T> page(List<T> all, int pageSize, int page) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * pageSize);
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + pageSize));
    }

    /**
     * category, style, order, depth and subSize are ignored, and fill attaches every reply of a
     * floor whatever its depth; the SDK sends these values with its request.
     */
    public void loadTopic(String sourceId, String url, String title, String category, int pageSize, int hotSize,
                          String style, String order, int depth, int subSize, CyanRequestListener<TopicLoadResp> listener) {
        Topic topic = null;
        for (Topic t : store.topics) if (t.key.equals(sourceId)) topic = t;
        if (topic == null) {
            topic = new Topic();
            topic.id = store.nextId++;
            topic.key = sourceId;
            topic.title = title;
            topic.url = url;
            store.topics.add(topic);
            save();
        }
        TopicLoadResp resp = new TopicLoadResp();
        resp.topic_id = topic.id;
        ArrayList<Entry> floors = floors(topic.id);
        for (Entry e : page(floors, pageSize, 1)) resp.comments.add(fill(new Comment(), e, true));
        ArrayList<Entry> hots = new ArrayList<>();
        for (Entry e : floors) if (e.likes > 0) hots.add(e);
        hots.sort((a, b) -> b.likes - a.likes);
        for (Entry e : page(hots, hotSize, 1)) resp.hots.add(fill(new Comment(), e, true));
        listener.onRequestSucceeded(resp);
    }

    /**
     * style, order, depth and subSize are ignored here too.
     */
    public void getTopicComments(long topicId, int pageSize, int page, String style, String order, int depth,
                                 int subSize, CyanRequestListener<TopicCommentsResp> listener) {
        if (topic(topicId) == null) {
            fail(listener, "topic not found");
            return;
        }
        TopicCommentsResp resp = new TopicCommentsResp();
        ArrayList<Entry> floors = floors(topicId);
        resp.cmt_sum = floors.size();
        for (Entry e : page(floors, pageSize, page)) resp.comments.add(fill(new Comment(), e, true));
        listener.onRequestSucceeded(resp);
    }

    public void commentReplies(long topicId, long commentId, int pageSize, int page, String style,
                               CyanRequestListener<CommentReplyResp> listener) {
        CommentReplyResp resp = new CommentReplyResp();
        resp.comments.addAll(page(replies(commentId), pageSize, page));
        listener.onRequestSucceeded(resp);
    }

    /**
     * from and score are accepted but not stored.
     */
    public void submitComment(long topicId, String content, long replyId, String attachUrl, int from, float score,
                              String metadata, CyanRequestListener<SubmitResp> listener) {
        if (account == null) {
            fail(listener, "not logged in");
        } else if (topic(topicId) == null || (replyId != 0 && entry(replyId) == null)) {
            fail(listener, "topic or comment not found");
        } else if (content == null || content.trim().isEmpty()) {
            fail(listener, "评论内容不能为空");
        } else {
            Entry e = new Entry();
            e.id = store.nextId++;
            e.topicId = topicId;
            e.replyId = replyId;
            e.time = System.currentTimeMillis();
            e.isv = account.isv_refer_id;
            e.content = content;
            e.attach = attachUrl;
            e.metadata = metadata;
            store.entries.add(e);
            save();
            SubmitResp resp = new SubmitResp();
            resp.id = e.id;
            listener.onRequestSucceeded(resp);
        }
    }

    private <C extends ReplySendComment> C withTopic(C c, Entry e) {
        Topic t = topic(e.topicId);
        c.topic_source_id = t.key;
        c.topic_title = t.title;
        c.topic_url = t.url;
        return c;
    }

    public void getUserComments(int page, int pageSize, CyanRequestListener<UserCommentResp> listener) {
        if (account == null) {
            fail(listener, "not logged in");
            return;
        }
        ArrayList<Entry> mine = new ArrayList<>();
        for (Entry e : store.entries) if (e.isv.equals(account.isv_refer_id)) mine.add(0, e);
        UserCommentResp resp = new UserCommentResp();
        resp.total_number = mine.size();
        for (Entry e : page(mine, pageSize, page)) resp.comments.add(withTopic(fill(new ReplySendComment(), e, false), e));
        listener.onRequestSucceeded(resp);
    }

    public void getUserNewReply(int page, int pageSize, CyanRequestListener<UserReplyResp> listener) {
        if (account == null) {
            fail(listener, "not logged in");
            return;
        }
        ArrayList<Entry> got = new ArrayList<>();
        for (Entry e : store.entries) {
            Entry parent = e.replyId == 0 ? null : entry(e.replyId);
            if (parent != null && parent.isv.equals(account.isv_refer_id) && !e.isv.equals(account.isv_refer_id)) got.add(0, e);
        }
        UserReplyResp resp = new UserReplyResp();
        resp.total_num = got.size();
        for (Entry e : page(got, pageSize, page)) {
            ReplyRcvComment c = withTopic(fill(new ReplyRcvComment(), e, false), e);
            c.replied_content = entry(e.replyId).content;
            resp.replies.add(c);
        }
        listener.onRequestSucceeded(resp);
    }

    /**
     * Only topicIds are looked up; sourceIds and urls, which the SDK can also use to name topics,
     * are ignored. Unknown ids are left out of result.
     */
    public void getCommentCount(List<String> sourceIds, List<String> urls, List<Long> topicIds,
                                CyanRequestListener<TopicsCountResp> listener) {
        TopicsCountResp resp = new TopicsCountResp();
        for (Long id : topicIds) {
            if (topic(id) == null) continue;
            TopicCount count = new TopicCount();
            count.sid = topic(id).key;
            for (Entry e : store.entries) {
                if (e.topicId != id) continue;
                count.sum++;
                count.likes += e.likes;
                if (e.replyId == 0) count.comments++;
            }
            resp.result.put(String.valueOf(id), count);
        }
        listener.onRequestSucceeded(resp);
    }

    /**
     * topicId is ignored, and commentId alone finds the entry.
     */
    public void commentAction(long topicId, long commentId, CommentActionType type,
                              CyanRequestListener<CommentActionResp> listener) {
        Entry e = entry(commentId);
        if (e == null) {
            fail(listener, "comment not found");
            return;
        }
        e.likes += type == CommentActionType.DING ? 1 : 0;
        save();
        CommentActionResp resp = new CommentActionResp();
        resp.count = e.likes;
        listener.onRequestSucceeded(resp);
    }

    /**
     * The file is copied into the store's directory instead of being uploaded. Spending a nextId
     * on the name gives two uploads of the same file separate copies.
     */
    public void attachUpload(File file, CyanRequestListener<AttachementResp> listener) {
        try {
            File out = new File(dir, "attach_" + (store.nextId++) + "_" + file.getName());
            Files.copy(file.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            save();
            AttachementResp resp = new AttachementResp();
            resp.url = fileUrl(out);
            listener.onRequestSucceeded(resp);
        } catch (Exception e) {
            fail(listener, String.valueOf(e.getMessage()));
        }
    }
}
