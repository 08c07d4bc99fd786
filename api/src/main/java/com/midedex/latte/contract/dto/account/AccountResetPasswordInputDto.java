/*
 * Input body for an account password reset; it declares no members of its own.
 */
package com.midedex.latte.contract.dto.account;

public class AccountResetPasswordInputDto extends BaseAccountInputDto {
}
