/*
 * Sends one plain-text e-mail over SMTP on a background thread. The constructor captures
 * recipient, subject and body, and doInBackground builds a JavaMail session from the static host
 * and port, sets the static sender and sends. A MessagingException is caught and only printed, and
 * the task returns null, so the caller gets neither a result nor an error back.
 */
package com.example.csoulution;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class SendMail extends AsyncTask<Void, Void, Void> {

    // The mail host setting: an SMTP server on this machine.
    public static String MAIL_HOST = "127.0.0.1";
    /**
     * Port and sender are public and mutable, and doInBackground reads them when it runs, so any
     * change made before execute is picked up by that send.
     */
    public static int MAIL_PORT = 3025;
    public static String MAIL_FROM = "noreply@plant.local";

    private final Context context;
    private final String email;
    private final String subject;
    private final String message;

    public SendMail(Context context, String email, String subject, String message) {
        this.context = context;
        this.email = email;
        this.subject = subject;
        this.message = message;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Properties props = new Properties();
        props.put("mail.smtp.host", MAIL_HOST);
        // The port goes in as a String because Properties.getProperty, which JavaMail reads
        // settings through, returns null for non-String values.
        props.put("mail.smtp.port", String.valueOf(MAIL_PORT));
        Session session = Session.getInstance(props);
        try {
            MimeMessage mm = new MimeMessage(session);
            mm.setFrom(new InternetAddress(MAIL_FROM));
            mm.addRecipient(Message.RecipientType.TO, new InternetAddress(email));
            mm.setSubject(subject);
            mm.setText(message);
            Transport.send(mm);
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
