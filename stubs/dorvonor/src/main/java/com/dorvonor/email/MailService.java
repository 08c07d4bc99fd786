// Stand-in for the maker's email library (com.dorvonor.email): sends mail through Spring's
// JavaMailSender, configured by spring.mail.*.
package com.dorvonor.email;

import java.nio.charset.StandardCharsets;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.MailPreparationException;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;

/**
 * Registered by @Import. The sender address comes from email.from.
 */
public class MailService {

    private final JavaMailSender javaMailSender;

    private final String from;

    public MailService(final JavaMailSender javaMailSender,
            @Value("${email.from:no-reply@domain.local}") final String from) {
        this.javaMailSender = javaMailSender;
        this.from = from;
    }

    /**
     * Sends one message; a failure is thrown as Spring's MailException.
     */
    public void sendEmail(final String to, final String subject, final String content, final boolean multipart,
            final boolean html) {
        final MimeMessage message = javaMailSender.createMimeMessage();
        try {
            final MimeMessageHelper helper = new MimeMessageHelper(message, multipart, StandardCharsets.UTF_8.name());
            helper.setFrom(from);
            helper.setTo(to);
            helper.setSubject(subject);
            helper.setText(content, html);
        } catch (MessagingException e) {
            throw new MailPreparationException(e);
        }
        javaMailSender.send(message);
    }
}
