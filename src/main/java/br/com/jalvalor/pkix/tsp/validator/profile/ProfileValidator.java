package br.com.jalvalor.pkix.tsp.validator.profile;

/**
 * Marks the validators that check a request, response or token against a time-stamp profile.
 */
public interface ProfileValidator {
}
