/*
 * Holds the SMTP host, port, login, recipients and an on/off flag for sending mail. Only setters
 * are declared, and the port is kept as text, so no number check happens here.
 */
package com.dormevo.pos.bean;

public class MailServer {

    private String smtpServer;
    private String smtpPort;
    private String user;
    private String password;
    private String recipients;
    private boolean enable;

    public void setSmtpServer(String smtpServer) {
        this.smtpServer = smtpServer;
    }

    public void setSmtpPort(String smtpPort) {
        this.smtpPort = smtpPort;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRecipients(String recipients) {
        this.recipients = recipients;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
