package br.com.jalvalor.sdk.auth.challenge;

/**
 * Autenticação por desafio e resposta: o cliente assina o sal seguido do desafio recebido, e quem
 * verifica a resposta junta o mesmo sal antes de conferir a assinatura.
 */
public class ChallengeAuthManager {

	/**
	 * Prefixo de 4 bytes posto antes do desafio no conteúdo assinado.
	 */
	public static final byte[] CHALLENGE_SALT = { 'C', 'H', 'L', 'G' };
}
