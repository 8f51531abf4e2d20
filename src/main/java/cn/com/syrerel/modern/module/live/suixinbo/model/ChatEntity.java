package cn.com.syrerel.modern.module.live.suixinbo.model;

/**
 * One message of a live room's chat: sender id and name, type (0 text) and the text.
 */
public class ChatEntity {
    private String id;
    private String senderName;
    private int type;
    private String context;

    public ChatEntity(String id, String senderName, int type, String context) {
        this.id = id;
        this.senderName = senderName;
        this.type = type;
        this.context = context;
    }

    public String getId() {
        return id;
    }

    public String getSenderName() {
        return senderName;
    }

    public int getType() {
        return type;
    }

    public String getContext() {
        return context;
    }
}
