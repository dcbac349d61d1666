package app.exam.usecase
