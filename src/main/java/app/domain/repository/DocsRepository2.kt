/*
 * Exposes AgreementRepository under another name without adding members.
 */
package app.domain.repository

interface DocsRepository2 : AgreementRepository
