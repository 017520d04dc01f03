/*
 * The launcher: runs the exec line of its RCDATA resource 12001 (see RCTemplate) through the
 * command interpreter, "%n" replaced by its own path less ".exe" and "%*" by the arguments it was
 * given, and exits with that command's exit code.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <windows.h>

#define EXEC_ID 12001

/* The command line after the program's name, as it was typed. */
static const char *arguments(void)
{
    const char *p = GetCommandLineA();
    if (*p == '"') {
        p = strchr(p + 1, '"');
        p = p ? p + 1 : "";
    } else {
        while (*p && *p != ' ' && *p != '\t') {
            p++;
        }
    }
    while (*p == ' ' || *p == '\t') {
        p++;
    }
    return p;
}

int main(void)
{
    const HRSRC res = FindResourceA(NULL, MAKEINTRESOURCEA(EXEC_ID), RT_RCDATA);
    if (res == NULL) {
        fputs("launcher: no exec line (RCDATA 12001)\n", stderr);
        return 1;
    }
    const char *exec = LockResource(LoadResource(NULL, res));

    char self[MAX_PATH];
    const DWORD n = GetModuleFileNameA(NULL, self, MAX_PATH);
    if (n > 4 && _stricmp(self + n - 4, ".exe") == 0) {
        self[n - 4] = '\0';
    }
    const char *args = arguments();

    /* Each character of the exec line takes at most the longer of the two replacements. */
    char *cmd = malloc(strlen(exec) * (strlen(self) + strlen(args) + 1) + 1);
    char *out = cmd;
    for (; *exec; exec++) {
        const char *put = exec[0] != '%' ? NULL : exec[1] == 'n' ? self : exec[1] == '*' ? args : NULL;
        if (put == NULL) {
            *out++ = *exec;
        } else {
            const size_t len = strlen(put);
            memcpy(out, put, len);
            out += len;
            exec++;
        }
    }
    *out = '\0';
    return system(cmd);
}
